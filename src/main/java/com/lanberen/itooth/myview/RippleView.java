/*
 * Draws four concentric stroked rings that grow outward from the centre and fade as they near a
 * maximum radius. onSizeChanged derives the maximum radius, the ring spacing and the step per draw
 * from the width, then seeds the ring list. Each onDraw moves every stored radius out and sends
 * the outermost ring back to the start radius, so the motion comes from repeated redraws. start
 * drives those redraws with an endlessly repeating animator, and stop cancels it.
 */
package com.lanberen.itooth.myview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lanberen.itooth.R;

import java.util.LinkedList;

public class RippleView extends View {
    Paint paint;
    int width = 0;
    int height = 0;
    int start_radius = 0;
    int start_color = 0;
    int radius_width = 0;

    int max_radius_width = 0;

    int radius_spec = 0;

    int pre_add_radius = 0;

    /**
     * Ring radii, largest first: all rings grow by the same step and recycled ones rejoin at the
     * back at start_radius, so only the first entry needs checking against the maximum.
     */
    LinkedList<Integer> startLists = null;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleViewStyle);
        start_radius = typedArray.getDimensionPixelSize(R.styleable.RippleViewStyle_start_radius, 226);
        start_color = typedArray.getColor(R.styleable.RippleViewStyle_start_color, context.getResources().getColor(R.color.colorAccent));
        radius_width = typedArray.getDimensionPixelSize(R.styleable.RippleViewStyle_radius_width, 3);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius_width);
        paint.setColor(start_color);

        startLists = new LinkedList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // E.g. a 600 px wide view gives a maximum of 270; with the default start of 226, the
        // spacing is 44/4 = 11, the step is max(1, 0) = 1, and the rings are seeded at 259, 248,
        // 237 and 226.
        max_radius_width = width/2 - 30;

        // 相邻圆环之间的间距
        radius_spec = (max_radius_width - start_radius)/4;

        // 每帧半径的增加量
        pre_add_radius = Math.max(1, (max_radius_width - start_radius)/140);

        startLists.clear();
        for (int i=0; i<4; i++) {
            startLists.add(max_radius_width-radius_spec*(i+1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The lock is on the class object, so it is shared by every instance; the loop expects
        // onSizeChanged to have filled four entries.
        synchronized (RippleView.class) {
            for (int i=0; i<4; i++) {
                // 当前半径
                int radius = startLists.get(i)+pre_add_radius;
                // Alpha falls linearly from 244 near the centre toward 0 at the maximum radius; in
                // the example above, a ring at 227 px gets 38.
                paint.setAlpha((int)((1-((float)radius/max_radius_width))*244));

                canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius, paint);

                // Rings grow by pre_add_radius per draw, an integer part of (max - start) / 140 but at
                // least 1. A span of 280 gives 2 px per draw.
                startLists.set(i, new Integer(radius));
            }

            // 检查第一个，超出最大半径则从起始半径重新开始
            if (startLists.getFirst()>max_radius_width) {
                startLists.removeFirst();
                startLists.addLast(start_radius);
            }
        }
    }

    ValueAnimator animator;

    public void start() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new AccelerateInterpolator(1.2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is never read, and each frame only forces a redraw, so ring
                // speed follows the frame rate rather than the 500 ms duration.
                invalidate();
            }
        });
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    public void stop() {
        if (animator!=null) {
            animator.cancel();
        }
    }
}
