/*
 * Connects GroupInfoActivity's view fields to views found under the given source view. It sends
 * clicks on the back image, the leave text and the members row to target.onClick. It keeps its own
 * reference to each of the three clickable views so unbind can detach their listeners. This
 * includes the members row, which has no field on the activity. unbind clears everything and can
 * run only once, because it throws when target is already null.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class GroupInfoActivity_ViewBinding<T extends GroupInfoActivity> implements Unbinder {
  /**
   * Activity being bound; it is set to null at the end of unbind, and that null marks the bindings
   * as cleared.
   */
  protected T target;

  private View navLeftImageView;

  private View groupinfoOutView;

  /**
   * Held only so unbind can remove the members row's click listener, since the activity keeps no
   * field for it.
   */
  private View groupinfoMembersView;

  @UiThread
  public GroupInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the layout lacks this id or the view is not a
    // RelativeLayout.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // The view is looked up once and then cast, because the same object is both a field and a
    // click source.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    navLeftImageView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // dispatched, so a fast double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.groupinfo_name = Utils.findRequiredViewAsType(source, R.id.groupinfo_name, "field 'groupinfo_name'", TextView.class);
    target.groupinfo_desp = Utils.findRequiredViewAsType(source, R.id.groupinfo_desp, "field 'groupinfo_desp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.groupinfo_out, "field 'groupinfo_out' and method 'onClick'");
    target.groupinfo_out = Utils.castView(view, R.id.groupinfo_out, "field 'groupinfo_out'", TextView.class);
    groupinfoOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is bound for its click only; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.groupinfo_members, "method 'onClick'");
    groupinfoMembersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.groupinfo_name = null;
    target.groupinfo_desp = null;
    target.groupinfo_out = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    navLeftImageView.setOnClickListener(null);
    navLeftImageView = null;
    groupinfoOutView.setOnClickListener(null);
    groupinfoOutView = null;
    groupinfoMembersView.setOnClickListener(null);
    groupinfoMembersView = null;

    // Cleared last, so the null check above catches any later call.
    this.target = null;
  }
}
