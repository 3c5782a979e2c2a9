// Stands in for Twitter Kit's com.twitter.sdk.android.core.Result (not served by Maven Central).
package com.twitter.sdk.android.core;

public class Result<T> {
    public T data;
}
