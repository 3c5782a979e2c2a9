/*
 * Wires the discover-detail screen's views into a DiscoverDetailActivity. The constructor looks up
 * each required view in the source hierarchy and assigns it to the matching target field. It also
 * attaches debounced click listeners that forward to target.onClick, and unbind reverses all of
 * this. The two clickable views are kept in private fields so unbind can detach their listeners.
 * unbind may succeed only once, since a second call finds target null and throws.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;
import com.lanberen.module_emoji.EmojiconEditText;

public class DiscoverDetailActivity_ViewBinding<T extends DiscoverDetailActivity> implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Holds the back-arrow view so unbind can remove the listener set on it.
   */
  private View view2131821460;

  private View view2131820803;

  @UiThread
  public DiscoverDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler. The description string names
    // both, so a missing-view failure reports every binding that needed it.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // DebouncingOnClickListener suppresses clicks that arrive too close together before doClick
    // forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.discoverdetail_swipy = Utils.findRequiredViewAsType(source, R.id.discoverdetail_swipy, "field 'discoverdetail_swipy'", SwipyRefreshLayout.class);
    target.discoverdetail_rv = Utils.findRequiredViewAsType(source, R.id.discoverdetail_rv, "field 'discoverdetail_rv'", RecyclerView.class);
    target.discoverdetail_edit = Utils.findRequiredViewAsType(source, R.id.discoverdetail_edit, "field 'discoverdetail_edit'", EmojiconEditText.class);
    target.adddiscover_emoji = Utils.findRequiredViewAsType(source, R.id.adddiscover_emoji, "field 'adddiscover_emoji'", ImageView.class);
    // The layout id ends in 1 while the field name does not; the field is bound from
    // adddiscover_panel_root1.
    target.adddiscover_panel_root = Utils.findRequiredViewAsType(source, R.id.adddiscover_panel_root1, "field 'adddiscover_panel_root'", KPSwitchPanelLinearLayout.class);
    target.adddiscover_vp = Utils.findRequiredViewAsType(source, R.id.adddiscover_vp, "field 'adddiscover_vp'", ViewPager.class);
    // The send button has only a click binding and no field in the activity, so view2131820803 is
    // its only reference here.
    view = Utils.findRequiredView(source, R.id.discoverdetail_send, "method 'onClick'");
    view2131820803 = view;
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
    // target is null only after an earlier unbind, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.nav_title = null;
    target.discoverdetail_swipy = null;
    target.discoverdetail_rv = null;
    target.discoverdetail_edit = null;
    target.adddiscover_emoji = null;
    target.adddiscover_panel_root = null;
    target.adddiscover_vp = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners, which capture target.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131820803.setOnClickListener(null);
    view2131820803 = null;

    this.target = null;
  }
}
