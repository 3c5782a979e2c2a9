/*
 * Binds GroupDetailFragment's swipe layout, recycler view and no-data text view fields by id from
 * the source view, and nulls them on unbind. The binding keeps its target only until unbind, and
 * afterwards the target field is null.
 */
package com.lanberen.itooth.fragment.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;

public class GroupDetailFragment_ViewBinding<T extends GroupDetailFragment> implements Unbinder {
    protected T target;

    @UiThread
    public GroupDetailFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name only labels the error thrown when this id is absent or its view
        // has the wrong type.
        target.groupdetail_swipy = Utils.findRequiredViewAsType(source, R.id.groupdetail_swipy, "field 'groupdetail_swipy'", SwipyRefreshLayout.class);
        target.groupdetail_rv = Utils.findRequiredViewAsType(source, R.id.groupdetail_rv, "field 'groupdetail_rv'", RecyclerView.class);
        target.groupdetail_nodata = Utils.findRequiredViewAsType(source, R.id.groupdetail_nodata, "field 'groupdetail_nodata'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.groupdetail_swipy = null;
        target.groupdetail_rv = null;
        target.groupdetail_nodata = null;

        this.target = null;
    }
}
