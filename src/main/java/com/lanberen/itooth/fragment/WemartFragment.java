package com.lanberen.itooth.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseFragment;

/**
 * The shop tab (China only): the same shop home page ShopFragment showed, in a plain WebView
 * without the Youzan bridge. Links open inside the tab; the back arrow, shown everywhere but on
 * the home page, steps back through the pages, and so does the system back key through back().
 */
public class WemartFragment extends BaseFragment {
    private static final String SHOP_HOME = "https://wap.koudaitong.com/v2/showcase/homepage";

    @BindView(R.id.fragment_shop_webview)
    WebView fragment_shop_webview;
    @BindView(R.id.fragment_shop_back)
    ImageView fragment_shop_back;

    @Override
    public int initContentView() {
        return R.layout.fragment_shop;
    }

    @Override
    public String pageName() {
        return "WemartFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebSettings webSettings = fragment_shop_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        fragment_shop_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        fragment_shop_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                fragment_shop_back.setVisibility(url.startsWith(SHOP_HOME) ? View.GONE : View.VISIBLE);
            }
        });
        fragment_shop_back.setOnClickListener(v -> back());
        fragment_shop_webview.loadUrl(SHOP_HOME + "?kdt_id=16941111");
    }

    /**
     * Goes back one shop page. False when there is no page to go back to, so MainActivity handles
     * the back key itself.
     */
    public boolean back() {
        if (fragment_shop_webview!=null && fragment_shop_webview.canGoBack()) {
            fragment_shop_webview.goBack();
            return true;
        }
        return false;
    }
}
