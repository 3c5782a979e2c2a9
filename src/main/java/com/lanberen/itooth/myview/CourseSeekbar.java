/*
 * Draws a progress value, clamped to 0..100, as a rounded track with a filled part from the left
 * and a two-circle thumb where the fill ends. setProgress stores the value and asks for a redraw.
 * onDraw works out every size from the view's height and padding.
 */
package com.lanberen.itooth.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanberen.itooth.R;

/**
 * 刷牙课程的横向进度条：圆角底槽上画已完成的部分，末端带一个圆点。Progress is 0..100.
 */
public class CourseSeekbar extends View {
    private int progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle is reused for both the track and the fill, so onDraw allocates nothing.
     */
    private final RectF rect = new RectF();

    public CourseSeekbar(Context context) {
        this(context, null);
    }

    public CourseSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#e0dede"));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The thumb is as tall as the content area; the track is a third of it.
        float thumbRadius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float trackHalf = thumbRadius / 3f;
        // Moving both ends in by the thumb radius keeps the whole circle inside the view at 0 and
        // at 100.
        left += thumbRadius;
        right -= thumbRadius;

        rect.set(left, centerY - trackHalf, right, centerY + trackHalf);
        canvas.drawRoundRect(rect, trackHalf, trackHalf, trackPaint);

        // With left 20, right 220 and progress 25, the fill ends at x = 20 + 200 * 25 / 100 = 70.
        float x = left + (right - left) * progress / 100f;
        rect.set(left, centerY - trackHalf, x, centerY + trackHalf);
        canvas.drawRoundRect(rect, trackHalf, trackHalf, progressPaint);

        canvas.drawCircle(x, centerY, thumbRadius, progressPaint);
        // The smaller white circle drawn over the accent one turns the thumb into a ring.
        canvas.drawCircle(x, centerY, thumbRadius * 0.5f, thumbPaint);
    }
}
