/*
 * Binds GroupActivity's back arrow, tab bar and pager, with back-arrow clicks going through a
 * debounced listener to target.onClick. unbind clears the three fields and that listener and then
 * nulls target, so a second unbind throws.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class GroupActivity_ViewBinding<T extends GroupActivity> implements Unbinder {
  protected T target;

  private View view2131821460;

  @UiThread
  public GroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup feeds both the ImageView field and the click binding. The view is also kept in
    // view2131821460 so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.group_tab = Utils.findRequiredViewAsType(source, R.id.group_tab, "field 'group_tab'", TabLayout.class);
    target.group_vp = Utils.findRequiredViewAsType(source, R.id.group_vp, "field 'group_vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.group_tab = null;
    target.group_vp = null;

    // Detaching the listener releases the anonymous listener's hold on target.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;

    this.target = null;
  }
}
