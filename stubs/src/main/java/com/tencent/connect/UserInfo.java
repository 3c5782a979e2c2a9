// Stands in for the QQ open SDK's com.tencent.connect.UserInfo (not served by Maven Central).
// A plain stand-in: the profile request always ends with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, Object token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ profile is not available", "no QQ client"));
    }
}
