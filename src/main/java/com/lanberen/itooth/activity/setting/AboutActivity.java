/*
 * Shows the about screen: the app's version name from the package manager, and a notice whose
 * trailing text is a tappable link. The link opens WebActivity with type 1000. It is a
 * ClickableSpan over the end of the about_protocal string, drawn in the accent color without an
 * underline.
 */
package com.lanberen.itooth.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.about_version)
    TextView about_version;
    @BindView(R.id.about_protocal)
    TextView about_protocal;

    @Override
    public int initContentView() {
        return R.layout.activity_about;
    }

    @Override
    public String pageName() {
        return "AboutActivity";
    }

    @Override
    public int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.about_title));
        nav_title.setTextColor(Color.parseColor("#333333"));

        PackageManager packageManager = getPackageManager();
        try {
            // Looks up this app's own package. If the lookup fails, the version label keeps its
            // layout text and the stack trace is printed.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // versionName is appended directly to the about_version string, so any separator must
            // already be in the resource.
            about_version.setText(getResources().getString(R.string.about_version)+packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String protocal = getResources().getString(R.string.about_protocal);
        SpannableString spanableInfo = new SpannableString(protocal);
        // The span covers the last N characters of the string, where N is the length of the fixed
        // address text. For example, a 30-character string and an 11-character address give the
        // range 19 to 30. The resource must end with that text, or other characters become the
        // link.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // Type 1000 makes WebActivity show the about title and no extra buttons.
                bundle.putInt("type", 1000);
                bundle.putString("url", "http://app.example");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The underline is turned off after super sets it, while the link keeps the accent
                // color.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorAccent));
            }
        }, protocal.length()-"app.example".length(), protocal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        about_protocal.setText(spanableInfo);
        // The transparent highlight hides the press color on the link, and LinkMovementMethod is
        // what delivers taps to the span.
        about_protocal.setHighlightColor(Color.TRANSPARENT);
        about_protocal.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick({R.id.nav_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
        }
    }
}
