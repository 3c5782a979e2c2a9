/*
 * A ring progress view that reads its starting progress, ring colours and stroke width from XML
 * attributes. It draws a full background ring and a round-capped arc covering progress percent of
 * it, with optional bold text centred inside. setText updates the text and the progress together
 * and then redraws.
 */
package com.lanberen.itooth.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanberen.itooth.R;

/**
 * 环形进度：底色圆环上从十二点钟方向顺时针画进度弧，中间显示文字。
 * Attributes come from ProgressCircleViewStyle (progress, background_color, foreground_color, bgwidth).
 */
public class ProgressCircleView extends View {
    private int progress;
    private String text = "";
    /**
     * Stroke width in pixels, shared by both rings; it also sets how far the ring is pulled in
     * from the view's edge.
     */
    private final int bgwidth;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressCircleViewStyle);
        progress = typedArray.getInt(R.styleable.ProgressCircleViewStyle_progress, 0);
        int backgroundColor = typedArray.getColor(R.styleable.ProgressCircleViewStyle_background_color, Color.parseColor("#efefef"));
        int foregroundColor = typedArray.getColor(R.styleable.ProgressCircleViewStyle_foreground_color, Color.parseColor("#00c0d2"));
        // The fallback of 10 is in pixels, because getDimensionPixelSize returns its default value
        // unchanged.
        bgwidth = typedArray.getDimensionPixelSize(R.styleable.ProgressCircleViewStyle_bgwidth, 10);
        typedArray.recycle();

        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgwidth);
        bgPaint.setColor(backgroundColor);
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeWidth(bgwidth);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
        fgPaint.setColor(foregroundColor);
        textPaint.setColor(foregroundColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * @param text     shown in the middle ("" for none)
     * @param progress percent, 0..100
     */
    public void setText(String text, int progress) {
        this.text = text == null ? "" : text;
        // Clamped so the arc never sweeps more than a full turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the full stroke width keeps the stroke, which straddles the radius, inside
        // the view; a 200px view with 10px strokes gives a radius of 90.
        float radius = size / 2f - bgwidth;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, bgPaint);
        // A start angle of -90 degrees puts the start at twelve o'clock; 25 percent sweeps 90
        // degrees clockwise to three o'clock.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, fgPaint);
        if (!text.isEmpty()) {
            // The text size follows the ring, so a radius of 90 gives 63px text.
            textPaint.setTextSize(radius * 0.7f);
            canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
