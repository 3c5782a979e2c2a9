// Stands in for Twitter Kit's com.twitter.sdk.android.core.models.User (not served by Maven Central).
package com.twitter.sdk.android.core.models;

/**
 * A Twitter account's profile.
 */
public class User {
    public final String idStr;
    public final String name;
    public final String profileImageUrl;

    public User(String idStr, String name, String profileImageUrl) {
        this.idStr = idStr;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }
}
