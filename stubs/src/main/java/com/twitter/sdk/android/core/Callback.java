// Stands in for Twitter Kit's com.twitter.sdk.android.core.Callback (not served by Maven Central).
package com.twitter.sdk.android.core;

/**
 * The answer of a Twitter call: success with its result, or failure.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
