// Stands in for the Youzan shop SDK's com.youzan.sdk.http.engine.OnRegister (not served by Maven Central).
package com.youzan.sdk.http.engine;

/**
 * Answer of YouzanSDK.asyncRegisterUser.
 */
public abstract class OnRegister {

    public abstract void onFailed(QueryError error);

    public abstract void onSuccess();
}
