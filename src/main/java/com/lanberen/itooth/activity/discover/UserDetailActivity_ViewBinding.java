/*
 * Connects `UserDetailActivity`'s annotated fields and click handler to views found by ID in a
 * source view. The constructor fills each field through `Utils`, which throws if a required view
 * is absent or of the wrong type. The back image and add button get debouncing click listeners
 * that both call `target.onClick`. `unbind` nulls those fields, detaches the two listeners and
 * clears `target`. A second `unbind` call throws, so it must run once, after construction.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;

public class UserDetailActivity_ViewBinding<T extends UserDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the two clickable views so `unbind` can remove their listeners after the fields are
     * cleared.
     */
    private View view2131821460;
    private View view2131820992;

    @UiThread
    public UserDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        target.userdetail_nav_layout = Utils.findRequiredViewAsType(source, R.id.userdetail_nav_layout, "field 'userdetail_nav_layout'", LinearLayout.class);
        target.userdetail_nav_top = Utils.findRequiredView(source, R.id.userdetail_nav_top, "field 'userdetail_nav_top'");
        // One lookup serves both the field and the click binding. The description string names
        // both in any missing-view error.
        view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
        target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
        view2131821460 = view;
        // `DebouncingOnClickListener` passes clicks through `doClick`, forwarding the clicked view
        // so `onClick` can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
        target.nav_right_image_num = Utils.findRequiredViewAsType(source, R.id.nav_right_image_num, "field 'nav_right_image_num'", TextView.class);
        target.userdetail_rv = Utils.findRequiredViewAsType(source, R.id.userdetail_rv, "field 'userdetail_rv'", RecyclerView.class);
        target.userdetail_swipy = Utils.findRequiredViewAsType(source, R.id.userdetail_swipy, "field 'userdetail_swipy'", SwipyRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.userdetail_add, "field 'userdetail_add' and method 'onClick'");
        target.userdetail_add = Utils.castView(view, R.id.userdetail_add, "field 'userdetail_add'", FloatingActionButton.class);
        view2131820992 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null `target` marks an earlier unbind, so repeated calls fail instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userdetail_nav_layout = null;
        target.userdetail_nav_top = null;
        target.nav_left_image = null;
        target.nav_title = null;
        target.nav_right_image_num = null;
        target.userdetail_rv = null;
        target.userdetail_swipy = null;
        target.userdetail_add = null;

        // Detaching the listeners drops their references to `target`, before the stored views are
        // released.
        view2131821460.setOnClickListener(null);
        view2131821460 = null;
        view2131820992.setOnClickListener(null);
        view2131820992 = null;

        this.target = null;
    }
}
