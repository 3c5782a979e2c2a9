/*
 * Extends TwitterApiClient with a package-private accessor that returns the AccountService built
 * by getService for the session given to the constructor.
 */
package cc.vellatec.yaxiaobai.twitterapi;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.services.AccountService;

public class MyTwitterApiClient extends TwitterApiClient {
    public MyTwitterApiClient(Session session) {
        super(session);
    }

    /**
     * Returns the account service
     */
    AccountService getTweetAccountService() {
        // Delegates service creation to the base client for this session.
        return getService(AccountService.class);
    }
}
