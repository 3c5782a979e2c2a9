/*
 * A page indicator that draws nums rounded segments in a row and gives the one at currentPosition
 * the selected colour. Each setter stores its value and redraws. Segment sizes come from the
 * content height and shrink when the row would be wider than the view.
 */
package com.lanberen.itooth.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 线形页面指示器：每页一段短线，当前页的线用选中色。The segments are centred in the view, each
 * three times as long as the gap between them.
 */
public class LineIndicatorView extends View {
    private int nums = 0;
    private int currentPosition = 0;
    private int selectColor = Color.DKGRAY;
    private int normalColor = Color.LTGRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LineIndicatorView(Context context) {
        this(context, null);
    }

    public LineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int selectColor, int normalColor) {
        this.selectColor = selectColor;
        this.normalColor = normalColor;
        invalidate();
    }

    public void setIndicatorNums(int nums) {
        this.nums = nums;
        invalidate();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (nums <= 0) {
            return;
        }
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // By default the gap is twice the height and each segment is three gaps long, so a
        // 4px-tall bar has 8px gaps and 24px segments.
        float gap = height * 2;
        float line = gap * 3;
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Narrow views shrink the segments so that all of them fit.
        if (nums * line + (nums - 1) * gap > available) {
            // The row is nums segments of 3 gaps plus nums - 1 gaps, or nums * 4 - 1 gaps in all;
            // for example, 5 segments in 190px give a gap of 10 and segments of 30.
            gap = available / (nums * 4 - 1);
            line = gap * 3;
        }
        float total = nums * line + (nums - 1) * gap;
        float x = getPaddingLeft() + (available - total) / 2;
        // A radius of half the height rounds each segment's ends into semicircles.
        float radius = height / 2;
        for (int i = 0; i < nums; i++) {
            paint.setColor(i == currentPosition ? selectColor : normalColor);
            rect.set(x, getPaddingTop(), x + line, getPaddingTop() + height);
            canvas.drawRoundRect(rect, radius, radius, paint);
            x += line + gap;
        }
    }
}
