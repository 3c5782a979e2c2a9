// Stands in for AigeStudio WheelPicker 1.x's com.aigestudio.wheelpicker.core.AbstractWheelPicker (not served by Maven Central).
// The wheel's state and motion: its items, the selected index, text settings, and a vertical
// drag/fling that always comes to rest centred on an item, which is then reported as selected.
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelPicker extends View implements IWheelPicker {

    public interface OnWheelChangeListener {
        /** The wheel moved by this many pixels. */
        void onWheelScrolling(float deltaX, float deltaY);

        /** The wheel came to rest on this item. */
        void onWheelSelected(int index, String data);

        /** SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or SCROLL_STATE_SCROLLING. */
        void onWheelScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    protected List<String> data = new ArrayList<>();
    protected int itemIndex;
    /** Number of items the wheel is tall. */
    protected int itemCount = 5;
    /** Gap between two items, in pixels. */
    protected int itemSpace;
    protected int textColor = Color.GRAY;
    protected int currentTextColor = Color.BLACK;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean wheelDecorVisible;
    protected AbstractWheelDecor wheelDecor;
    protected OnWheelChangeListener listener;
    protected int state = SCROLL_STATE_IDLE;

    /** While the wheel moves: its position in pixels, item i being centred at i * unit(). */
    private int scrollPos;
    private float lastY;
    private VelocityTracker tracker;
    private final Scroller scroller;
    private final int minFling;
    private final int maxFling;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        minFling = conf.getScaledMinimumFlingVelocity();
        maxFling = conf.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    @Override
    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        itemIndex = clampIndex(itemIndex);
        clearCache();
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the item at once, without reporting it.
     */
    @Override
    public void setItemIndex(int index) {
        scroller.forceFinished(true);
        state = SCROLL_STATE_IDLE;
        itemIndex = clampIndex(index);
        invalidate();
    }

    @Override
    public void setItemSpace(int space) {
        itemSpace = space;
        clearCache();
    }

    @Override
    public void setItemCount(int count) {
        itemCount = Math.max(1, count);
        clearCache();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    @Override
    public void setTextSize(int size) {
        paint.setTextSize(size);
        clearCache();
    }

    /**
     * Drops the measured size, which depends on the items and text settings.
     */
    @Override
    public void clearCache() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    @Override
    public void setWheelDecor(boolean visible, AbstractWheelDecor decor) {
        wheelDecorVisible = visible;
        wheelDecor = decor;
        invalidate();
    }

    /**
     * When the wheel is at rest, brings the index back within the items (after they changed) and
     * reports the selected item.
     */
    public void checkScrollState() {
        if (state == SCROLL_STATE_IDLE && !data.isEmpty()) {
            itemIndex = clampIndex(itemIndex);
            invalidate();
            if (listener != null) {
                listener.onWheelSelected(itemIndex, data.get(itemIndex));
            }
        }
    }

    /**
     * Height of one item with its gap, in pixels.
     */
    protected int unit() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return Math.max(1, fm.descent - fm.ascent + itemSpace);
    }

    /**
     * The wheel's position in pixels: the selected item times unit() when at rest.
     */
    protected int position() {
        return state == SCROLL_STATE_IDLE ? itemIndex * unit() : scrollPos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || !isEnabled()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        int max = (data.size() - 1) * unit();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollPos = position();
                scroller.forceFinished(true);
                lastY = event.getY();
                setState(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastY;
                lastY = event.getY();
                scrollPos = Math.max(0, Math.min(max, scrollPos - Math.round(dy)));
                if (listener != null) {
                    listener.onWheelScrolling(0, dy);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                tracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (Math.abs(velocity) > minFling) {
                    scroller.fling(0, scrollPos, 0, -velocity, 0, 0, 0, max);
                    scroller.setFinalY(snap(scroller.getFinalY()));
                } else {
                    scroller.startScroll(0, scrollPos, 0, snap(scrollPos) - scrollPos, 250);
                }
                setState(SCROLL_STATE_SCROLLING);
                invalidate();
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (state != SCROLL_STATE_SCROLLING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int old = scrollPos;
            scrollPos = scroller.getCurrY();
            if (listener != null && old != scrollPos) {
                listener.onWheelScrolling(0, old - scrollPos);
            }
            invalidate();
        }
        if (scroller.isFinished()) {
            // Reported after this drawing pass, as listeners may change the items.
            itemIndex = clampIndex(Math.round(scrollPos / (float) unit()));
            state = SCROLL_STATE_IDLE;
            invalidate();
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                    checkScrollState();
                }
            });
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onWheelScrollStateChanged(newState);
            }
        }
    }

    private int snap(int pos) {
        int unit = unit();
        return clampIndex(Math.round(pos / (float) unit)) * unit;
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(index, data.size() - 1));
    }
}
