// Stands in for Twitter Kit's com.twitter.sdk.android.core.models.User (not served by Maven Central).
package com.twitter.sdk.android.core.models;

/**
 * A Twitter account's profile.
 */
public class User {
    public String idStr;
    public String name;
    public String profileImageUrl;
}
