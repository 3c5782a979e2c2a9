// Stands in for the QQ open SDK's com.tencent.tauth.Tencent (not served by Maven Central).
// A plain stand-in: there is no QQ client to talk to, so no session is ever valid, sign-in ends
// with an error, sharing is refused and the QQ client counts as not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private String accessToken;
    private String openId;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * A session is valid only with a stored token, which nothing here can obtain.
     */
    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    /**
     * No QQ client is present, so SSO sign-in is never supported.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ sign-in is not available", "no QQ client"));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ sharing is not available", "no QQ client"));
    }

    /**
     * No request is ever sent to a QQ client, so there is no result to hand on.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    /**
     * The token for UserInfo; null while no session holds one.
     */
    public Object getQQToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
