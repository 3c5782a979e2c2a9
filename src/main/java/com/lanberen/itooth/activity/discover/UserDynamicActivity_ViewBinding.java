/*
 * Binds UserDynamicActivity's view fields to views in the inflated layout and routes clicks on the
 * back arrow to the activity's onClick. The constructor looks up each view by id and fails with a
 * message naming the field when one is missing or has the wrong type. unbind reverses this by
 * nulling the fields and detaching the click listener. Each binding can be unbound once; a second
 * call throws IllegalStateException.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;

public class UserDynamicActivity_ViewBinding<T extends UserDynamicActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the back-arrow view only so unbind can remove the listener attached in the
     * constructor.
     */
    private View view2131821460;

    @UiThread
    public UserDynamicActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
        target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
        view2131821460 = view;
        // The debouncing listener ignores a tap that arrives before the previous tap has been
        // handled, then calls the activity's onClick with the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
        target.dynamic_swipy = Utils.findRequiredViewAsType(source, R.id.dynamic_swipy, "field 'dynamic_swipy'", SwipyRefreshLayout.class);
        target.dynamic_rv = Utils.findRequiredViewAsType(source, R.id.dynamic_rv, "field 'dynamic_rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nav_left_image = null;
        target.nav_title = null;
        target.dynamic_swipy = null;
        target.dynamic_rv = null;

        view2131821460.setOnClickListener(null);
        view2131821460 = null;

        this.target = null;
    }
}
