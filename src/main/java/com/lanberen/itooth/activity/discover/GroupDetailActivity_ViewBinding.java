/*
 * Connects GroupDetailActivity's annotated fields to views in the inflated layout and wires its
 * click handler. The constructor looks up each id in the source view, checks its type and stores
 * it on the target. For the four clickable views it also keeps a reference and installs a listener
 * that forwards to target.onClick. unbind reverses this by nulling every field, detaching those
 * listeners and dropping the target, so it can succeed only once per binding.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

public class GroupDetailActivity_ViewBinding<T extends GroupDetailActivity> implements Unbinder {
  /**
   * Activity being bound. It becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The four view fields keep the clickable views, so unbind can still remove their listeners
   * after the target's own fields are cleared.
   */
  private View view2131821460;

  private View view2131821461;

  private View view2131820828;

  private View view2131820834;

  @UiThread
  public GroupDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type, naming the
    // field in its message.
    target.groupdetail_appbar = Utils.findRequiredViewAsType(source, R.id.groupdetail_appbar, "field 'groupdetail_appbar'", AppBarLayout.class);
    target.groupdetail_toolbar = Utils.findRequiredViewAsType(source, R.id.groupdetail_toolbar, "field 'groupdetail_toolbar'", Toolbar.class);
    target.groupdetail_nav_layout = Utils.findRequiredViewAsType(source, R.id.groupdetail_nav_layout, "field 'groupdetail_nav_layout'", LinearLayout.class);
    // Clickable views are first found as plain views and held in a local, then cast, so the same
    // View both fills the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // The debouncing listener collapses rapid repeat clicks and then calls doClick, which passes
    // the clicked view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nav_right_image, "field 'nav_right_image' and method 'onClick'");
    target.nav_right_image = Utils.castView(view, R.id.nav_right_image, "field 'nav_right_image'", ImageView.class);
    view2131821461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.groupdetail_vp = Utils.findRequiredViewAsType(source, R.id.groupdetail_vp, "field 'groupdetail_vp'", ViewPager.class);
    target.groupdetail_tab = Utils.findRequiredViewAsType(source, R.id.groupdetail_tab, "field 'groupdetail_tab'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.groupdetail_join, "field 'groupdetail_join' and method 'onClick'");
    target.groupdetail_join = Utils.castView(view, R.id.groupdetail_join, "field 'groupdetail_join'", TextView.class);
    view2131820828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.groupdetail_name = Utils.findRequiredViewAsType(source, R.id.groupdetail_name, "field 'groupdetail_name'", TextView.class);
    target.groupdetail_desp = Utils.findRequiredViewAsType(source, R.id.groupdetail_desp, "field 'groupdetail_desp'", TextView.class);
    target.groupdetail_avatar = Utils.findRequiredViewAsType(source, R.id.groupdetail_avatar, "field 'groupdetail_avatar'", SimpleDraweeView.class);
    target.groupdetail_background = Utils.findRequiredViewAsType(source, R.id.groupdetail_background, "field 'groupdetail_background'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.groupdetail_add, "field 'groupdetail_add' and method 'onClick'");
    target.groupdetail_add = Utils.castView(view, R.id.groupdetail_add, "field 'groupdetail_add'", FloatingActionButton.class);
    view2131820834 = view;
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
    // A second call throws, because the first call ended by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupdetail_appbar = null;
    target.groupdetail_toolbar = null;
    target.groupdetail_nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.nav_right_image = null;
    target.groupdetail_vp = null;
    target.groupdetail_tab = null;
    target.groupdetail_join = null;
    target.groupdetail_name = null;
    target.groupdetail_desp = null;
    target.groupdetail_avatar = null;
    target.groupdetail_background = null;
    target.groupdetail_add = null;

    // Listeners are removed before the references are dropped, so a view that outlives the
    // activity no longer calls back into it.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821461.setOnClickListener(null);
    view2131821461 = null;
    view2131820828.setOnClickListener(null);
    view2131820828 = null;
    view2131820834.setOnClickListener(null);
    view2131820834 = null;

    this.target = null;
  }
}
