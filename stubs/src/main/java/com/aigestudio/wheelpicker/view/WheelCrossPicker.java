// Stands in for AigeStudio WheelPicker 1.x's com.aigestudio.wheelpicker.view.WheelCrossPicker (not served by Maven Central).
// Measures and draws a vertical wheel: the items stacked around the centre line, the selected one in
// the current text colour, the others fading and flattening towards the edges as on a drum, and the
// decor (if visible) drawn last.
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

public abstract class WheelCrossPicker extends AbstractWheelPicker {
    private final Rect rectWheel = new Rect();
    private final Rect rectDecor = new Rect();
    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelCrossPicker(Context context) {
        super(context);
    }

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * As wide as the widest item and itemCount items tall, plus the padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (String item : data) {
            textWidth = Math.max(textWidth, (int) Math.ceil(paint.measureText(item)));
        }
        int width = textWidth + getPaddingLeft() + getPaddingRight();
        int height = unit() * itemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rectWheel.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        int unit = unit();
        int pos = position();
        int centerX = rectWheel.centerX();
        int centerY = rectWheel.centerY();
        int selected = Math.round(pos / (float) unit);
        float reach = rectWheel.height() / 2f + unit / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float toBaseline = -(fm.ascent + fm.descent) / 2;

        canvas.save();
        canvas.clipRect(rectWheel);
        int first = Math.max(0, selected - itemCount / 2 - 1);
        int last = Math.min(data.size() - 1, selected + itemCount / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * unit - pos;
            float distance = Math.abs(y - centerY) / reach;
            if (distance >= 1) {
                continue;
            }
            int color = i == selected ? currentTextColor : textColor;
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * (1 - 0.7f * distance)));
            canvas.save();
            canvas.scale(1f, 1f - 0.4f * distance * distance, centerX, y);
            canvas.drawText(data.get(i), centerX, y + toBaseline, paint);
            canvas.restore();
        }
        canvas.restore();

        if (wheelDecorVisible && wheelDecor != null) {
            rectDecor.set(rectWheel.right, centerY - unit / 2, getWidth(), centerY + unit / 2);
            wheelDecor.drawDecor(canvas, rectWheel, rectDecor, decorPaint);
        }
    }
}
