/*
 * A wheel picker whose whole position is the single float scrollY, in pixels. Drags move scrollY
 * directly through the gesture detector, while flings and the final snap run on the OverScroller
 * and are copied into scrollY in computeScroll. The flags touching, flinging and settling set the
 * order: a fling ends, then a settle snaps to the nearest row, then the listener hears the
 * selection once. onDraw maps each row's distance from scrollY onto a cylinder to get its height,
 * squash and fade.
 */
package com.lanberen.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：文字排在一个竖直的圆柱面上，中间一项为选中项，两条横线标出选中区。
 * Loops round by default; setNotLoop() stops it at the first and last item. After a drag or fling
 * the wheel settles on the nearest item and reports it to the OnItemSelectedListener.
 */
public class LoopView extends View {
    /**
     * The measured height is seven rows. With no padding the radius is 3.5 rows, so a quarter turn
     * is about 5.5 rows of arc and the seven rows drawn on each side cover it.
     */
    private static final int VISIBLE_ITEMS = 7;

    /**
     * setItems stores the caller's list itself, and every index here is into that list.
     */
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private float textSize;
    /**
     * Twice the text size in px, set only by setTextSize; zero would stop drawing and selection.
     */
    private int itemHeight;
    /**
     * Scroll offset in px: item i is in the middle when scrollY == i * itemHeight.
     */
    private float scrollY;
    /**
     * Kept apart from the View's own padding and used only by onMeasure and onDraw.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int centerColor = Color.parseColor("#333333");
    private final int outerColor = Color.parseColor("#a3a3a3");

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * touching lasts from ACTION_DOWN to UP or CANCEL; flinging lasts until the fling's settle
     * starts; settling lasts until the snap ends and is reported.
     */
    private boolean touching;
    private boolean flinging;
    private boolean settling;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping the scroller lets a touch catch a moving wheel; clearing settling means
                // an interrupted snap is never reported.
                scroller.forceFinished(true);
                flinging = false;
                settling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so scrollY grows and later items
                // move into the middle.
                scrollY = clamp(scrollY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // When looping the bounds are effectively open; otherwise the fling stops between
                // the first and last rows.
                int min = loop ? Integer.MIN_VALUE / 2 : 0;
                int max = loop ? Integer.MAX_VALUE / 2 : maxScroll();
                // The velocity is negated so that an upward fling, which has a negative velocityY,
                // scrolls towards later items like a drag.
                scroller.fling(0, (int) scrollY, 0, (int) -velocityY, 0, 0, min, max);
                flinging = true;
                invalidate();
                return true;
            }
        });
        linePaint.setColor(Color.parseColor("#e0dede"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        setTextSize(16);
    }

    public void setNotLoop() {
        loop = false;
        // A looping wheel may have left scrollY negative or past the last row, so it is pulled
        // back into range.
        scrollY = clamp(scrollY);
        invalidate();
    }

    /**
     * Room around the wheel: left/right around the text column, top/bottom above and below the items.
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        requestLayout();
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Only a non-looping wheel is clamped; a looping one keeps scrollY, and getSelectedItem
        // wraps it modulo the new size.
        scrollY = clamp(scrollY);
        requestLayout();
        invalidate();
    }

    /**
     * @param size text size in sp
     */
    public void setTextSize(float size) {
        // The selection is read with the old itemHeight and scrollY is rebuilt from it, so item 3
        // at 84 px rows (scrollY 252) stays selected at 96 px rows (scrollY 288). In the
        // constructor itemHeight is still 0, so this is item 0.
        int position = getSelectedItem();
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        // For example, 16 sp at a scaled density of 2.625 gives 42 px text and 84 px rows.
        itemHeight = (int) (textSize * 2);
        scrollY = position * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        // Stopping the scroller first keeps a running fling or snap from overwriting the new
        // position on the next frame.
        scrollY = clamp(position * (float) itemHeight);
        invalidate();
    }

    public int getSelectedItem() {
        if (itemHeight == 0 || items.isEmpty()) {
            return 0;
        }
        // The nearest row wins: scrollY 130 with 84 px rows is 1.55, so row 2. When looping, row
        // -1 of 5 items wraps to item 4.
        int index = Math.round(scrollY / itemHeight);
        return loop ? Math.floorMod(index, items.size()) : Math.max(0, Math.min(items.size() - 1, index));
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int maxScroll() {
        // An empty list and a one-item list both give 0, so neither can scroll.
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    private float clamp(float y) {
        return loop ? y : Math.max(0, Math.min(maxScroll(), y));
    }

    private float maxTextWidth() {
        float width = 0;
        for (String item : items) {
            width = Math.max(width, textPaint.measureText(item));
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) maxTextWidth() + paddingLeft + paddingRight;
        int height = itemHeight * VISIBLE_ITEMS + paddingTop + paddingBottom;
        // The widest item plus the side paddings and seven rows plus the top and bottom paddings
        // are only a wish; resolveSize lets the parent's exact or at-most size win.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty() || itemHeight == 0) {
            return;
        }
        float wheelHeight = getHeight() - paddingTop - paddingBottom;
        float centerY = paddingTop + wheelHeight / 2;
        // The text column sits between the paddings; if they leave too little room it is centred.
        float column = getWidth() - paddingLeft - paddingRight;
        float centerX = column >= maxTextWidth() ? paddingLeft + column / 2 : getWidth() / 2f;
        // Half the wheel's height as radius makes the visible face of the cylinder fill the wheel.
        float radius = wheelHeight / 2;

        float half = itemHeight / 2f;
        // The two lines sit half a row above and below the centre, framing the middle row.
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so with ascent -40 and descent 10 this is 15, which places the
        // glyphs' middle on the row's y.
        float baselineOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        int first = (int) Math.floor(scrollY / itemHeight) - VISIBLE_ITEMS;
        int last = (int) Math.ceil(scrollY / itemHeight) + VISIBLE_ITEMS;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (loop) {
                index = Math.floorMod(i, items.size());
            } else if (i < 0 || i >= items.size()) {
                continue;
            }
            // Each item's distance from the middle is an arc on the cylinder: its angle gives the
            // projected position and the squash of the text.
            double angle = (i * itemHeight - scrollY) / radius;
            // Rows a quarter turn or more from the middle would lie on the hidden back of the
            // cylinder.
            if (Math.abs(angle) >= Math.PI / 2) {
                continue;
            }
            // With a 294 px radius and 84 px rows, the row just below the middle has an angle of
            // about 0.286 rad, so it is drawn about 83 px down, squashed to 0.96 and at alpha 247.
            float y = centerY + (float) (radius * Math.sin(angle));
            float scale = (float) Math.cos(angle);
            // Only the row within half a row of scrollY gets the darker colour.
            boolean center = Math.abs(i * itemHeight - scrollY) < half;
            textPaint.setColor(center ? centerColor : outerColor);
            // This has to come after setColor, which replaces the alpha with the colour's own.
            // Alpha runs from 30% at the rim up to 100% in the middle.
            textPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            canvas.save();
            canvas.translate(centerX, y);
            canvas.scale(1, scale);
            canvas.drawText(items.get(index), 0, baselineOffset, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (getParent() != null) {
                // Holding on to the gesture keeps a scrolling parent from taking the vertical
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // The detector has already run, so an UP that flung has set flinging; that snap then waits
        // for the fling's end in computeScroll.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (!flinging) {
                settle();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Scrolls to the nearest item.
     */
    private void settle() {
        // Rounding to the nearest row: at scrollY 130 with 84 px rows the target is 168, reached
        // in 200 ms. Clamping keeps a non-looping wheel inside its ends.
        int target = Math.round(scrollY / itemHeight) * itemHeight;
        target = (int) clamp(target);
        settling = true;
        scroller.startScroll(0, (int) scrollY, 0, target - (int) scrollY, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // This order matters: scroller steps come first, then the end of a fling starts a snap,
        // and the end of a snap reports once.
        if (scroller.computeScrollOffset()) {
            // Clamping stops a non-looping wheel from overshooting its ends.
            scrollY = clamp(scroller.getCurrY());
            invalidate();
            return;
        }
        if (flinging && !touching) {
            // A fling has ended, usually somewhere between two items.
            flinging = false;
            settle();
            return;
        }
        if (!settling) {
            return;
        }
        // settling is cleared before the callback, so a later frame cannot report the same
        // selection again.
        settling = false;
        if (listener != null) {
            listener.onItemSelected(getSelectedItem());
        }
    }
}
