/*
 * Shows an editor prefilled with the nickname from the starting intent and returns the edited name
 * to the caller. initViews styles the white nav bar and puts the cursor after the existing text.
 * onClick finishes on the back arrow, or checks the name and returns it under the "nickname" extra
 * with RESULT_OK.
 */
package com.lanberen.itooth.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.myview.ClearEditText;

public class UpdateBabyNameActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;

    @BindView(R.id.nav_title)
    TextView nav_title;

    @BindView(R.id.updatebabyinfo_nickname)
    ClearEditText updatebabyinfo_nickname;

    @Override
    public int initContentView() {
        return R.layout.activity_updatebabyname;
    }

    @Override
    public String pageName() {
        return "UpdateBabyNameActivity";
    }

    @Override
    public int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setVisibility(View.VISIBLE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.adduserinfo_nickname));
        nav_title.setTextColor(Color.parseColor("#333333"));
        // The starting intent must carry extras holding a "nickname" string; both lines read it,
        // and the second puts the cursor at its end, so "Tom" gives position 3.
        updatebabyinfo_nickname.setText(getIntent().getExtras().getString("nickname"));
        updatebabyinfo_nickname.setSelection(getIntent().getExtras().getString("nickname").length());
    }

    @OnClick({R.id.updatebabyinfo_commit,
            R.id.nav_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.updatebabyinfo_commit:
                // Empty text is rejected before the length check, so the caller never receives an
                // empty name.
                if (updatebabyinfo_nickname.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.addbabyinfo_empty_name));
                }
                else {
                    // Names of 26 characters or more are refused, so 25 is the longest accepted; a
                    // 26-letter name only shows the too-long toast and the screen stays open.
                    if (updatebabyinfo_nickname.getText().toString().length()>=26) {
                        showToast(getResources().getString(R.string.addbabyinfo_large_name));
                    }
                    else {
                        // The result uses the same "nickname" key this screen reads on entry, and
                        // setResult must come before finish for the caller to receive it.
                        Intent intent=new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("nickname", updatebabyinfo_nickname.getText().toString());
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.nav_left_image:
                // Leaving by the back arrow sets no result, so the caller gets the default
                // cancelled result.
                finish();
                break;
            default:
                break;
        }
    }
}
