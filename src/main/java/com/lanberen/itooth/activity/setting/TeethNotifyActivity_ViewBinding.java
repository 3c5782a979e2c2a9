/*
 * Binds TeethNotifyActivity's six fields to views under a given root view and routes clicks on the
 * two navigation images to target.onClick. Both clickable views are kept so unbind can remove
 * their listeners. unbind then clears every field and the target, and a second call throws
 * IllegalStateException.
 */
package com.lanberen.itooth.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanberen.itooth.R;

public class TeethNotifyActivity_ViewBinding<T extends TeethNotifyActivity> implements Unbinder {
  protected T target;

  private View view2131821460;

  /**
   * With the field above, these are the only two views given listeners, matching the two ids the
   * activity's onClick handles.
   */
  private View view2131821461;

  @UiThread
  public TeethNotifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_right_image, "field 'nav_right_image' and method 'onClick'");
    target.nav_right_image = Utils.castView(view, R.id.nav_right_image, "field 'nav_right_image'", ImageView.class);
    view2131821461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list and the empty label get no listeners here; the activity sets the list's menu and
    // adapter itself.
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.teethnotify_lv = Utils.findRequiredViewAsType(source, R.id.teethnotify_lv, "field 'teethnotify_lv'", SwipeMenuListView.class);
    target.teethnotify_empty = Utils.findRequiredViewAsType(source, R.id.teethnotify_empty, "field 'teethnotify_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_right_image = null;
    target.nav_title = null;
    target.teethnotify_lv = null;
    target.teethnotify_empty = null;

    // Removing the listeners stops the views from reaching the activity once its fields are null.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821461.setOnClickListener(null);
    view2131821461 = null;

    this.target = null;
  }
}
