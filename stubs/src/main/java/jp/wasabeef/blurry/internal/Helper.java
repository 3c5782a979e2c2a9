// Stands in for Blurry 2.x's jp.wasabeef.blurry.internal.Helper (Blurry 4 on Maven Central moved and hid it).
package jp.wasabeef.blurry.internal;

import android.view.View;

public class Helper {

    /**
     * Fades the view in from transparent over the given milliseconds.
     */
    public static void animate(View view, int duration) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
