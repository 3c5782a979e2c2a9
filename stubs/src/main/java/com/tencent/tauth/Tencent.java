// Stands in for the QQ open SDK's com.tencent.tauth.Tencent (not served by Maven Central).
// A plain stand-in: no session is ever valid and sign-in ends with an error. A share is handed to the
// QQ client (package com.tencent.mobileqq) for a result when one is installed, else refused; the
// client's answer comes back through onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_SHARE = 10103;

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
     * Whether the QQ client is installed.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ sign-in is not available", "no QQ client"));
    }

    /**
     * Hands the share (params as extras) to the QQ client; its answer arrives as request 10103.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isSupportSSOLogin(activity)) {
            listener.onError(new UiError(-1, "QQ sharing is not available", "no QQ client"));
            return;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params), REQUEST_SHARE);
    }

    /**
     * The QQ client's answer to a share: RESULT_OK is done, anything else cancelled.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete("{\"ret\":0}");
        } else {
            listener.onCancel();
        }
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
