/*
 * Binds FollowFragment's swipe layout, recycler view and no-data text view fields to views found
 * by id under the source view, and clears them again on unbind. The constructor fills the fields,
 * and unbind nulls them and drops the target, so unbind may run only once per binding.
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

public class FollowFragment_ViewBinding<T extends FollowFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FollowFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at construction if the id is missing or the view is not of the given type.
    target.groupdetail_swipy = Utils.findRequiredViewAsType(source, R.id.groupdetail_swipy, "field 'groupdetail_swipy'", SwipyRefreshLayout.class);
    target.groupdetail_rv = Utils.findRequiredViewAsType(source, R.id.groupdetail_rv, "field 'groupdetail_rv'", RecyclerView.class);
    target.groupdetail_nodata = Utils.findRequiredViewAsType(source, R.id.groupdetail_nodata, "field 'groupdetail_nodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupdetail_swipy = null;
    target.groupdetail_rv = null;
    target.groupdetail_nodata = null;

    this.target = null;
  }
}
