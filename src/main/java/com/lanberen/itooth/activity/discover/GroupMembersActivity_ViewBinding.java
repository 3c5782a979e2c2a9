/*
 * Assigns GroupMembersActivity's six view fields from the given source view and sends clicks on
 * the back image to target.onClick. Only the back image gets a listener here; the activity
 * registers the refresh listener itself. unbind nulls the fields, detaches that one listener and
 * throws if called a second time.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;

public class GroupMembersActivity_ViewBinding<T extends GroupMembersActivity> implements Unbinder {
  /**
   * Activity being bound; it becomes null at the end of unbind, and that null is what the
   * repeat-call check tests.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the back image's click listener.
   */
  private View navLeftImageView;

  @UiThread
  public GroupMembersActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing or the view has
    // another type.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    navLeftImageView = view;
    // The debouncing listener ignores a second tap until the first click has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    // The refresh layout and the list are bound as plain fields; their listeners and adapter are
    // set by the activity in initViews.
    target.groupmembers_swipy = Utils.findRequiredViewAsType(source, R.id.groupmembers_swipy, "field 'groupmembers_swipy'", SwipyRefreshLayout.class);
    target.groupmembers_rv = Utils.findRequiredViewAsType(source, R.id.groupmembers_rv, "field 'groupmembers_rv'", RecyclerView.class);
    target.groupmembers_nodata = Utils.findRequiredViewAsType(source, R.id.groupmembers_nodata, "field 'groupmembers_nodata'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.groupmembers_swipy = null;
    target.groupmembers_rv = null;
    target.groupmembers_nodata = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the activity.
    navLeftImageView.setOnClickListener(null);
    navLeftImageView = null;

    // Cleared last, so the null check above catches any later call.
    this.target = null;
  }
}
