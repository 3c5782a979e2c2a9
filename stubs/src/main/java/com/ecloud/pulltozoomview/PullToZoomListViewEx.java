// Stands in for pullzoomview's com.ecloud.pulltozoomview.PullToZoomListViewEx. The served
// com.github.frank-zhu:pullzoomview:1.0.0 lacks setyListener/OnScrollYListener, which the app calls,
// so this class of the same name replaces the AAR's one and builds on the AAR's PullToZoomBase.
// A ListView whose first row holds the zoom view with the header view over it: pulling down at the
// top makes that row taller (the zoom view grows with it), letting go eases it back, and every
// scroll of the list reports how far its content has moved up to the OnScrollYListener.
package com.ecloud.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToZoomListViewEx extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener {

    public interface OnScrollYListener {
        /**
         * @param currentMove pixels the list's content has moved up from its top position
         */
        void scrollY(int currentMove);
    }

    // Set while the base constructor runs (createRootView), so no field initialisers here.
    private FrameLayout headerContainer;
    private int headerHeight;
    private OnScrollYListener yListener;
    private ValueAnimator restore;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setyListener(OnScrollYListener listener) {
        this.yListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    /**
     * Size of the header row when it is not pulled.
     */
    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        headerContainer.setLayoutParams(layoutParams);
        headerHeight = layoutParams.height;
    }

    @Override
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            mHeaderView = headerView;
            fillHeader();
        }
    }

    @Override
    public void setZoomView(View zoomView) {
        if (zoomView != null) {
            mZoomView = zoomView;
            fillHeader();
        }
    }

    /**
     * The list takes the XML attributes (divider and such) but not the id, which stays this view's.
     */
    @Override
    protected ListView createRootView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(View.NO_ID);
        headerContainer = new FrameLayout(context);
        list.addHeaderView(headerContainer);
        list.setOnScrollListener(this);
        return list;
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
        fillHeader();
    }

    private void fillHeader() {
        headerContainer.removeAllViews();
        if (mZoomView != null) {
            headerContainer.addView(mZoomView);
        }
        if (mHeaderView != null) {
            headerContainer.addView(mHeaderView);
        }
    }

    /**
     * @param newScrollValue the pull distance, 0 or negative
     */
    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        if (restore != null) {
            restore.cancel();
        }
        setHeaderHeight(headerHeight - newScrollValue);
    }

    @Override
    protected void smoothScrollToTop() {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp == null) {
            return;
        }
        restore = ValueAnimator.ofInt(lp.height, headerHeight).setDuration(200);
        restore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        restore.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            headerContainer.setLayoutParams(lp);
        }
    }

    /**
     * Ready when the header row is at the top.
     */
    @Override
    protected boolean isReadyForPullStart() {
        View first = mRootView.getChildAt(0);
        return first == null || (mRootView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerHeight <= 0) {
            headerHeight = headerContainer.getHeight();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Rows below the header are taken to be as tall as the first one shown.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (yListener == null || first == null) {
            return;
        }
        int moved = firstVisibleItem == 0 ? -first.getTop()
                : headerHeight + (firstVisibleItem - 1) * first.getHeight() - first.getTop();
        yListener.scrollY(moved);
    }
}
