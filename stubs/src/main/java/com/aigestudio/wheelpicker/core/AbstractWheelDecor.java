// Stands in for AigeStudio WheelPicker 1.x's com.aigestudio.wheelpicker.core.AbstractWheelDecor (not served by Maven Central).
package com.aigestudio.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws something over a wheel, such as a unit label beside the selected item.
 */
public abstract class AbstractWheelDecor {

    /**
     * @param rectWheel the area the items are drawn in
     * @param rectDecor the band of the selected item to the right of rectWheel, out to the view's edge
     * @param paint     a paint of the decor's own
     */
    public abstract void drawDecor(Canvas canvas, Rect rectWheel, Rect rectDecor, Paint paint);
}
