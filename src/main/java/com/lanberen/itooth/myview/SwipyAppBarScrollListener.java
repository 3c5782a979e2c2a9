/*
 * Turns the refresh layout on only when the list is at its top with the app bar fully expanded, or
 * when the list is at its bottom. update recomputes this after each list scroll, each scroll-state
 * change and each app bar offset change. The expanded flag comes from the offset listener.
 */
package com.lanberen.itooth.myview;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * 协调可折叠头部与上下拉刷新：列表在顶部时，只有头部完全展开才允许下拉刷新（否则下拉先展开头部）；
 * 列表滑到底部时允许上拉加载。
 */
public class SwipyAppBarScrollListener extends RecyclerView.OnScrollListener {
    private final SwipyRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    /**
     * Starts true, to match an app bar that begins expanded; an offset of zero means fully
     * expanded.
     */
    private boolean appBarExpanded = true;

    public SwipyAppBarScrollListener(AppBarLayout appBarLayout, SwipyRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            appBarExpanded = verticalOffset == 0;
            update();
        });
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        update();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        update();
    }

    private void update() {
        boolean atTop = !recyclerView.canScrollVertically(-1);
        boolean atBottom = !recyclerView.canScrollVertically(1);
        refreshLayout.setEnabled((atTop && appBarExpanded) || atBottom);
    }
}
