// Stands in for the Youzan shop SDK's com.youzan.sdk.YouzanSDK (not served by Maven Central).
// A plain stand-in: the shop's sign-in service cannot be reached, so registration always fails
// (reported on the main thread, as an asynchronous answer).
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanSDK {

    public static void asyncRegisterUser(YouzanUser user, final OnRegister callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new QueryError("The shop is not available"));
            }
        });
    }
}
