// Stands in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterLoginButton (not served by Maven Central).
// No Twitter sign-in service can be reached here: tapping the button reports a failure to its callback.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            if (callback != null) {
                callback.failure(new TwitterException("No Twitter sign-in service"));
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /**
     * The result of the sign-in screen; the stand-in opens none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
