// Stands in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (not served by Maven Central).
package com.twitter.sdk.android.core;

/**
 * The session of a signed-in Twitter account. The stand-in never creates one.
 */
public class TwitterSession extends Session {
}
