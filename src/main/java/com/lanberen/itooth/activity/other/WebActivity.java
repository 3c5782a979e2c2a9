/*
 * Shows a web page in a WebView whose URL and screen variant come from the launching intent's
 * extras. An int "type" from 1000 to 1004 picks the title and which nav buttons show, and the
 * "url" extra is loaded once the WebView settings are applied. onCreate calls setDark before
 * super.onCreate and then initViews, which reads the fields filled by WebActivity_ViewBinding, so
 * those must be bound by then. The same type value is read again in the title callback, the click
 * handler and back handling. Only type 1001 gets the feedback button and in-page back navigation,
 * and only type 1004 takes its title from the loaded page.
 */
package com.lanberen.itooth.activity.other;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.setting.FbActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.CommonUtils;

public class WebActivity extends BaseActivity {
    private static final String TAG = "WebActivity";

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_text)
    TextView nav_right_text;

    @BindView(R.id.web_webview)
    WebView web_webview;

    @Override
    public int initContentView() {
        return R.layout.activity_web;
    }

    @Override
    public String pageName() {
        return "WebActivity";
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
        Log.d(TAG, "initViews: "+nav_title.getText().toString());
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setTextColor(Color.parseColor("#333333"));
        nav_right_text.setTextColor(getResources().getColor(R.color.colorAccent));

        // Each branch reads the extras again, so the intent must carry a non-null extras bundle. A
        // type that matches none of the branches keeps the layout's own title and buttons.
        if (getIntent().getExtras().getInt("type")==1000) {
            nav_title.setText(getResources().getString(R.string.about_title));
        }
        else if (getIntent().getExtras().getInt("type")==1001) {
            Log.d(TAG, "initViews: "+ CommonUtils.getAppLanguage(WebActivity.this)+CommonUtils.getSystemLanguage(WebActivity.this));
            // On this branch only, the app language is applied before the help and feedback
            // strings are read from resources.
            CommonUtils.setAppLanguage(WebActivity.this);

            nav_title.setText(getResources().getString(R.string.help_title));
            nav_right_text.setText(getResources().getString(R.string.fb_title));
            Log.d(TAG, "initViews: "+nav_title.getText().toString());
            nav_right_text.setVisibility(View.VISIBLE);
        }
        else if (getIntent().getExtras().getInt("type")==1002) {
            // Type 1002 takes its title straight from the caller's "title" extra instead of a
            // string resource.
            nav_title.setText(getIntent().getExtras().getString("title"));
        }
        else if (getIntent().getExtras().getInt("type")==1003) {
            nav_title.setText(getResources().getString(R.string.need_help));
        }
        else if (getIntent().getExtras().getInt("type")==1004) {
            // Type 1004 swaps the left back arrow for a close icon on the right; both of them
            // simply finish the activity through onClick.
            nav_left_image.setVisibility(View.GONE);
            nav_right_image.setImageResource(R.mipmap.ic_close);
            nav_right_image.setVisibility(View.VISIBLE);
        }

        web_webview.setSaveEnabled(true);
        web_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: "+url);
                view.loadUrl(url);
                return false;
            }

        });
        web_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the nav title only for type 1004, and only when it
                // contains no "http" anywhere. A title that is just a bare address therefore
                // leaves the nav title unchanged.
                if (WebActivity.this.getIntent().getExtras().getInt("type")==1004 && title.indexOf("http")==-1) {
                    nav_title.setText(title);
                }
            }
        });
        // 关闭硬件加速
        web_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = web_webview.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        // With LOAD_NO_CACHE every load goes to the network and skips the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(false);
        // Loading comes last so that the clients and settings above already apply to the first
        // request.
        web_webview.loadUrl(getIntent().getExtras().getString("url"));
    }

    @OnClick({R.id.nav_left_image, R.id.nav_right_text, R.id.nav_right_image})
    public void onClick(View view) {
        // The left arrow and the right close icon both just close the screen. The right text opens
        // FbActivity only for type 1001, the one case where initViews made it visible.
        switch (view.getId()) {
            case R.id.nav_left_image:
            case R.id.nav_right_image:
                finish();
                break;
            case R.id.nav_right_text:
                if (getIntent().getExtras().getInt("type")==1001) {
                    startActivity(new Intent(WebActivity.this, FbActivity.class));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For type 1001, back first walks the WebView's history. Other types, or an empty history,
        // close the activity.
        if (web_webview.canGoBack() && getIntent().getExtras().getInt("type")==1001) {
            web_webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // removeAllViews and then destroy release the WebView once the activity is torn down; the
        // field must not be used after this.
        super.onDestroy();
        web_webview.removeAllViews();
        web_webview.destroy();
    }
}
