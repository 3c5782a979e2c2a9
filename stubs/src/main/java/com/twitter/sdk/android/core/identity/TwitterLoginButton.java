// Stands in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterLoginButton (not served by Maven Central).
// A plain button: tapping it signs in nobody.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TwitterLoginButton extends Button {

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
