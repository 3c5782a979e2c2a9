/*
 * Shrinks and fades ViewPager pages as they move away from the centre.
 */
package com.lanberen.itooth.myview;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.8f;
    public static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1f) {
            position = -1f;
        } else if (position > 1f) {
            position = 1f;
        }

        // Position is clamped to -1..1 first, so pages farther off stay at the minimum; e.g.
        // position 0.5 gives 0.8 + 0.2 * 0.5 = 0.9 for both scale and alpha.
        float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));           // 0.8~1.0

        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setAlpha(scaleFactor);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }
    }
}
