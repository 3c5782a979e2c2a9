/*
 * dp2px turns dp into whole pixels using the context's display density.
 */
package com.rg.module_image.common;

import android.content.Context;

public class CommonUtils {

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, int dp) {
        // For example, 3 dp at density 2.75 is 8.25, and adding 0.5 before truncating gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
