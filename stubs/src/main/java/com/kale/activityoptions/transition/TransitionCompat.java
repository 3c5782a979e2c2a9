// Stands in for ActivityOptionsICS's com.kale.activityoptions.transition.TransitionCompat
// (not served by Maven Central): a plain cross-fade when a screen opens and when it closes.
package com.kale.activityoptions.transition;

import android.app.Activity;

public class TransitionCompat {

    /**
     * Called in onCreate of the screen being opened (whose layout is layoutResId): fades it in.
     */
    public static void startTransition(Activity activity, int layoutResId) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Closes the screen with a fade.
     */
    public static void finishAfterTransition(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
