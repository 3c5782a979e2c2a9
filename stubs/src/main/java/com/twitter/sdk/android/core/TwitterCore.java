// Stands in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore (not served by Maven Central).
// A plain stand-in: there is never an active session, so clearing one does nothing.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager {
        public void clearActiveSession() {
        }
    }
}
