// Stands in for the Youzan shop SDK's com.youzan.sdk.web.plugin.YouzanWebClient (not served by Maven Central).
// The shop page is an android.webkit.WebView; as a plain WebViewClient this keeps every link inside it.
package com.youzan.sdk.web.plugin;

import android.webkit.WebViewClient;

public class YouzanWebClient extends WebViewClient {
}
