// Stands in for Twitter Kit's com.twitter.sdk.android.Twitter (not served by Maven Central).
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

/**
 * The Twitter kit handed to Fabric.with.
 */
public class Twitter {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
