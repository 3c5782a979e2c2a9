// Stands in for Blurry 2.x's jp.wasabeef.blurry.internal.BlurFactor (Blurry 4 on Maven Central moved and hid it).
package jp.wasabeef.blurry.internal;

import android.graphics.Color;

/**
 * How Blur.of blurs: the source size, the blur radius, the down-scaling factor and a colour laid
 * over the result.
 */
public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
    public int color = Color.TRANSPARENT;
}
