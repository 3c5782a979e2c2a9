/*
 * Wires AddDiscoverActivity's view fields and click handling to a layout. The constructor looks up
 * each required view in source, casts it and stores it on the target. Four of these views also get
 * a debouncing listener that forwards to target.onClick, and they are kept in private fields so
 * that unbind can detach those listeners later. unbind is meant to be called once after binding:
 * it nulls every target field, removes the listeners and drops the target, and a second call
 * throws.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.lanberen.itooth.R;
import com.lanberen.module_emoji.EmojiconEditText;

/**
 * The type parameter lets subclasses of AddDiscoverActivity reuse this binding with their own
 * type.
 */
public class AddDiscoverActivity_ViewBinding<T extends AddDiscoverActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind, which uses that null to detect a
   * repeated call.
   */
  protected T target;

  /**
   * This field and the three below exist only so unbind can remove the click listener from each
   * clickable view.
   */
  private View view2131821460;

  private View view2131821462;

  private View view2131820720;

  private View view2131820717;

  /**
   * Must run on the UI thread. Each lookup throws if source lacks the id or the view has the wrong
   * type, so the layout must contain all ten ids. The description string passed with each lookup
   * names the field or method and appears in that error.
   */
  @UiThread
  public AddDiscoverActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView are used here instead of findRequiredViewAsType because the
    // untyped view is also needed to attach the listener and to store it for unbind.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // Rapid repeat clicks are debounced, and every bound view reaches the same target.onClick,
    // which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nav_right_text, "field 'nav_right_text' and method 'onClick'");
    target.nav_right_text = Utils.castView(view, R.id.nav_right_text, "field 'nav_right_text'", TextView.class);
    view2131821462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.adddiscover_panel_root = Utils.findRequiredViewAsType(source, R.id.adddiscover_panel_root, "field 'adddiscover_panel_root'", KPSwitchFSPanelLinearLayout.class);
    target.adddiscover_edit = Utils.findRequiredViewAsType(source, R.id.adddiscover_edit, "field 'adddiscover_edit'", EmojiconEditText.class);
    target.adddiscover_emoji = Utils.findRequiredViewAsType(source, R.id.adddiscover_emoji, "field 'adddiscover_emoji'", ImageView.class);
    target.adddiscover_grid = Utils.findRequiredViewAsType(source, R.id.adddiscover_grid, "field 'adddiscover_grid'", GridView.class);
    view = Utils.findRequiredView(source, R.id.adddiscover_open, "field 'adddiscover_open' and method 'onClick'");
    target.adddiscover_open = Utils.castView(view, R.id.adddiscover_open, "field 'adddiscover_open'", TextView.class);
    view2131820720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.adddiscover_vp = Utils.findRequiredViewAsType(source, R.id.adddiscover_vp, "field 'adddiscover_vp'", ViewPager.class);
    // adddiscover_image has no field on the target and is bound only for its click, so unbind
    // clears just its listener.
    view = Utils.findRequiredView(source, R.id.adddiscover_image, "method 'onClick'");
    view2131820717 = view;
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
    // target is nulled at the end of unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.nav_title = null;
    target.nav_right_text = null;
    target.adddiscover_panel_root = null;
    target.adddiscover_edit = null;
    target.adddiscover_emoji = null;
    target.adddiscover_grid = null;
    target.adddiscover_open = null;
    target.adddiscover_vp = null;

    // Removing the listeners drops the anonymous classes' references to target, so the views no
    // longer keep the activity reachable.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821462.setOnClickListener(null);
    view2131821462 = null;
    view2131820720.setOnClickListener(null);
    view2131820720 = null;
    view2131820717.setOnClickListener(null);
    view2131820717 = null;

    this.target = null;
  }
}
