/*
 * Draws a ring gauge made of a full background circle, a secondary arc and a primary arc on top,
 * plus a bitmap on the ring's top point. Both arcs start at 12 o'clock and sweep clockwise by a
 * percentage of 360 degrees. init reads the colours, stroke width, starting values and bitmap from
 * XML attributes and builds three stroke paints with the same width and round caps. setProgress
 * redraws at once, while setAnimProgress grows both values from 0 to their targets over two
 * seconds.
 */
package com.lanberen.itooth.myview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanberen.itooth.R;

public class ProgressWholeCircleView extends View {

    /**
     * Read as percentages, so 100 sweeps a full 360 degrees.
     */
    int progress = 0;               //主进度条当前进度
    int second_progress = 0;        //次进度条当前进度

    int background_color;           //背景圆圈颜色
    int foreground_color;           //主进度条颜色
    int second_color;               //次进度条颜色
    int bgwidth = 0;                //进度条宽度

    Paint paint_bg;
    Paint paint_fg;
    Paint paint_second;

    Bitmap bmp;

    public ProgressWholeCircleView(Context context) {
        this(context, null);
    }

    public ProgressWholeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressCircleViewStyle);
        progress = typedArray.getInt(R.styleable.ProgressCircleViewStyle_progress, 0);
        second_progress = typedArray.getInt(R.styleable.ProgressCircleViewStyle_second_progress, 0);
        background_color = typedArray.getColor(R.styleable.ProgressCircleViewStyle_background_color, Color.parseColor("#efefef"));
        foreground_color = typedArray.getColor(R.styleable.ProgressCircleViewStyle_foreground_color, Color.parseColor("#00c0d2"));
        // With no attribute the secondary colour is 0, which is fully transparent, so the
        // secondary arc then shows nothing.
        second_color = typedArray.getColor(R.styleable.ProgressCircleViewStyle_second_color, 0);
        bgwidth = typedArray.getDimensionPixelSize(R.styleable.ProgressCircleViewStyle_bgwidth, 10);
        int picid = typedArray.getResourceId(R.styleable.ProgressCircleViewStyle_imgsource, R.mipmap.ic_teethhealth_shape_left);
        // Decoded once here and reused on every draw.
        bmp = BitmapFactory.decodeResource(context.getResources(), picid);
        typedArray.recycle();

        paint_bg = new Paint();
        paint_bg.setStyle(Paint.Style.STROKE);
        paint_bg.setAntiAlias(true);
        paint_bg.setColor(background_color);
        paint_bg.setStrokeWidth(bgwidth);
        paint_bg.setStrokeCap(Paint.Cap.ROUND);
        paint_bg.setStrokeJoin(Paint.Join.ROUND);

        paint_fg = new Paint();
        paint_fg.setStyle(Paint.Style.STROKE);
        paint_fg.setAntiAlias(true);
        paint_fg.setColor(foreground_color);
        paint_fg.setStrokeWidth(bgwidth);
        paint_fg.setStrokeCap(Paint.Cap.ROUND);
        paint_fg.setStrokeJoin(Paint.Join.ROUND);

        paint_second = new Paint();
        paint_second.setStyle(Paint.Style.STROKE);
        paint_second.setAntiAlias(true);
        paint_second.setColor(second_color);
        paint_second.setStrokeWidth(bgwidth);
        paint_second.setStrokeCap(Paint.Cap.ROUND);
        paint_second.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 原始宽，高
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 中心点位置
        int xCenter = width / 2;
        // The arc box uses the width for both axes, so the arcs line up with the circle of radius
        // width/2 - bgwidth when the view is square. The secondary arc is drawn first so the
        // primary covers it, and a progress of 25 sweeps 90 degrees, from 12 o'clock to 3 o'clock.
        int yCenter = height / 2;

        // 背景圆圈
        canvas.drawCircle(xCenter, yCenter, width / 2 - bgwidth, paint_bg);

        // 进度数值圆圈
        RectF oval = new RectF(bgwidth, bgwidth, width - bgwidth, width - bgwidth);
        // 次级进度
        canvas.drawArc(oval, -90, 360 * (second_progress * 1.0f / 100), false, paint_second);
        // 当前进度
        canvas.drawArc(oval, -90, 360 * (progress * 1.0f / 100), false, paint_fg);

        // 图片位置
        int bmpheight = bmp.getHeight();
        int bmpwidth = bmp.getWidth();
        int picx = xCenter - bmpwidth / 2;
        // Centres the bitmap vertically on y = bgwidth, the ring's top in a square view; with
        // bgwidth 10 and a 16 px tall bitmap, picy = -3 + 5 = 2, so the bitmap spans 2 to 18
        // around 10.
        int picy = (bgwidth - bmpheight) / 2 + (bgwidth / 2);
        canvas.drawBitmap(bmp, picx, picy, new Paint());
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setAnimProgress(final int progress, final int second_progress, final int background_color) {
        // A target of 0 starts no animation, so the second progress and the background colour also
        // stay as they were.
        if (progress!=0) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(2000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    paint_bg.setColor(background_color);

                    // Both values scale by the same eased fraction and are truncated, e.g. a
                    // target of 80 at fraction 0.5 gives 40; they reach their targets only at
                    // fraction 1.
                    ProgressWholeCircleView.this.second_progress = (int) (second_progress * animation.getAnimatedFraction());
                    ProgressWholeCircleView.this.progress = (int) (progress * animation.getAnimatedFraction());

                    invalidate();
                }
            });
            valueAnimator.start();
        }
    }
}
