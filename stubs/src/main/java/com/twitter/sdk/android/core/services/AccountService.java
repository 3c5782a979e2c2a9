// Stands in for Twitter Kit's com.twitter.sdk.android.core.services.AccountService (not served by Maven Central).
package com.twitter.sdk.android.core.services;

public interface AccountService {
}
