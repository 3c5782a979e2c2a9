/*
 * Binds MyGroupFragment's swipe layout and recycler view fields to views found by id under the
 * source view, and releases them on unbind. The fragment must not touch those fields after unbind,
 * as both become null.
 */
package com.lanberen.itooth.fragment.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;

public class MyGroupFragment_ViewBinding<T extends MyGroupFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MyGroupFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mygroup_swipy = Utils.findRequiredViewAsType(source, R.id.mygroup_swipy, "field 'mygroup_swipy'", SwipyRefreshLayout.class);
        target.mygroup_rv = Utils.findRequiredViewAsType(source, R.id.mygroup_rv, "field 'mygroup_rv'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Unbind is one-shot: the target is cleared at the end, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mygroup_swipy = null;
        target.mygroup_rv = null;

        this.target = null;
    }
}
