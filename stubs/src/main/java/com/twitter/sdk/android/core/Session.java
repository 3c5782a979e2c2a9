// Stands in for Twitter Kit's com.twitter.sdk.android.core.Session (not served by Maven Central).
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter session. The stand-in never creates one.
 */
public class Session {
}
