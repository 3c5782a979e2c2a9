// Stands in for Twitter Kit's com.twitter.sdk.android.core.services.AccountService (not served by Maven Central).
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.User;

public interface AccountService {

    /**
     * The profile of the session's account.
     */
    void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback);
}
