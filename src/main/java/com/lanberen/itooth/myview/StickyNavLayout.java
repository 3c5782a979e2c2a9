/*
 * A vertical layout of three children (header, nav bar and list area) that scrolls itself between
 * 0 and maxScroll so the header slides away. onInterceptTouchEvent claims a vertical drag only
 * when the layout itself can move in that direction. onTouchEvent turns the drag into scrollBy
 * calls and a release into an OverScroller fling, and computeScroll steps the fling forward. All
 * these paths end in the overridden scrollTo, which clamps to the allowed range.
 */
package com.lanberen.itooth.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 顶部可滑走的布局：竖向三个子View（顶部内容、导航条、列表区）。
 * Dragging up first scrolls the top view away until the nav bar sticks at the top; the list area
 * below fills the rest of the screen and scrolls its own content after that. Dragging down at the
 * top of the list brings the top view back. The top scrolls away only as far as the list content
 * (setContentHeight) needs, so a short list keeps the header in place.
 */
public class StickyNavLayout extends LinearLayout {
    private View top;
    private View nav;
    private View content;

    private int contentHeight = -1;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private float lastY;
    /**
     * Set once a vertical drag has passed touchSlop and belongs to this layout; onTouchEvent only
     * scrolls while it is true.
     */
    private boolean dragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        top = getChildAt(0);
        nav = getChildAt(1);
        content = getChildAt(2);
    }

    /**
     * Height in pixels of everything the list area holds; -1 (the default) lets the top scroll away fully.
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        // The new height may shrink the allowed range, so a scroll position past it is pulled back
        // at once rather than on the next scroll.
        if (getScrollY() > maxScroll()) {
            scrollTo(0, maxScroll());
        }
    }

    /**
     * Brings the top view back.
     */
    public void reset() {
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring the LinearLayout first gives the nav bar and the layout their heights, which
        // the re-measure of the list area below needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (content == null) {
            return;
        }
        // The list area gets the whole height below the nav bar, so it fills the screen once the
        // top has scrolled away.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // For example, a 1000px layout with a 100px nav bar and no margins gives the list area
        // exactly 900px, whatever its own height setting says.
        int contentSpaceHeight = getMeasuredHeight() - nav.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
        content.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                MeasureSpec.makeMeasureSpec(Math.max(0, contentSpaceHeight), MeasureSpec.EXACTLY));
    }

    private int maxScroll() {
        if (top == null) {
            return 0;
        }
        int topHeight = top.getMeasuredHeight();
        if (contentHeight < 0) {
            return topHeight;
        }
        // This is how far the stacked header, nav bar and content overrun the layout, capped at
        // the header height. A 300px header, 100px nav bar and 700px of content in 1000px give
        // 100, so only a third of the header scrolls away.
        int overflow = top.getMeasuredHeight() + nav.getMeasuredHeight() + contentHeight - getMeasuredHeight();
        return Math.max(0, Math.min(topHeight, overflow));
    }

    private boolean contentAtTop() {
        View scrolling = findScrollable(content);
        return scrolling == null || !scrolling.canScrollVertically(-1);
    }

    private View findScrollable(View view) {
        if (view instanceof AbsListView || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The first visible child that is a list, or that can scroll either way, is used; when
            // no child matches, the group itself is checked.
            if (child.getVisibility() == VISIBLE && (child instanceof AbsListView || child.canScrollVertically(1) || child.canScrollVertically(-1))) {
                return child;
            }
        }
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Only movement beyond the touch slop is judged, so taps and small jitters still
                // reach the children.
                if (Math.abs(dy) > touchSlop) {
                    // Upward drags are taken while the header can still slide away. Downward drags
                    // are taken only when the inner list is at its top, so the list scrolls back
                    // first and the header returns last.
                    boolean hideTop = dy < 0 && getScrollY() < maxScroll();
                    boolean showTop = dy > 0 && getScrollY() > 0 && contentAtTop();
                    if (hideTop || showTop) {
                        dragging = true;
                        // Resetting lastY here stops the slop distance from being applied as a
                        // jump on the first scrollBy.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Finger movement and scrolling go opposite ways: dragging up 30px gives a dy
                    // of -30 and raises the content by 30.
                    scrollBy(0, (int) -dy);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minimumVelocity) {
                        // The fling is limited to 0..maxScroll, and the velocity is negated for
                        // the same reason as in the drag.
                        scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxScroll());
                        invalidate();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to here, so both UP and CANCEL end the drag and free the
                // tracker; the next event obtains a new one.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Drags, flings, reset and setContentHeight all pass through this clamp, so scrollY stays
        // within 0..maxScroll.
        super.scrollTo(x, Math.max(0, Math.min(maxScroll(), y)));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the fling's current position and invalidates again, until
            // computeScrollOffset reports that the fling is done.
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }
}
