// Stands in for the Youzan shop SDK's com.youzan.sdk.YouzanBridge (not served by Maven Central).
// Ties the shop page's WebView to its client and walks back through its history.
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.web.plugin.YouzanWebClient;

public class YouzanBridge {
    private final WebView webView;
    private YouzanWebClient webClient;

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static YouzanBridge build(Activity activity, WebView webView) {
        return new YouzanBridge(webView);
    }

    public YouzanBridge setWebClient(YouzanWebClient client) {
        this.webClient = client;
        return this;
    }

    public YouzanBridge create() {
        if (webClient != null) {
            webView.setWebViewClient(webClient);
        }
        return this;
    }

    /**
     * The stand-in's pages carry no shop top bar of their own.
     */
    public void hideTopbar(boolean hide) {
    }

    /**
     * Goes back one page; false when there is no page to go back to.
     */
    public boolean pageGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
