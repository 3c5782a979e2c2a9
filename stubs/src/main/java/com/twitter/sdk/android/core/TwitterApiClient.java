// Stands in for Twitter Kit's com.twitter.sdk.android.core.TwitterApiClient (not served by Maven Central).
// A plain stand-in: no Twitter service can be reached, so getService gives none.
package com.twitter.sdk.android.core;

public class TwitterApiClient {

    public TwitterApiClient(Session session) {
    }

    /**
     * Always null: the stand-in has no Twitter services.
     */
    protected <T> T getService(Class<T> cls) {
        return null;
    }
}
