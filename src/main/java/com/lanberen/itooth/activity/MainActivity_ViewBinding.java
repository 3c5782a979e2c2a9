/*
 * Connects a MainActivity's view fields to views found in a source view tree and sends taps on
 * seven layouts to the activity's single onClick method. The constructor looks up each view by id
 * through Butter Knife's Utils, which throws if a required view is absent or has the wrong type,
 * and writes it into the target's fields. Clickable views are also kept in private fields so that
 * unbind can detach their listeners later. unbind is meant to run once after construction: it
 * clears the target's fields and listeners and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.lanberen.itooth.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Held until unbind; a null value here marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; only four of the seven clickable layouts
   * also get a field on the target.
   */
  private View shopLayoutView;

  private View rangeLayoutView;

  private View discoverLayoutView;

  private View teethwikiLayoutView;

  private View indexLayoutView;

  private View teethLayoutView;

  private View settingLayoutView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view so that one view can be both cast into a target field and
    // given a listener.
    View view;
    target.index_image = Utils.findRequiredViewAsType(source, R.id.index_image, "field 'index_image'", ImageView.class);
    target.index_text = Utils.findRequiredViewAsType(source, R.id.index_text, "field 'index_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shop_layout, "field 'shop_layout' and method 'onClick'");
    target.shop_layout = Utils.castView(view, R.id.shop_layout, "field 'shop_layout'", LinearLayout.class);
    shopLayoutView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before one reaches doClick, and
    // every layout sends its click to the same target.onClick, which tells them apart by view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shop_image = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shop_image'", ImageView.class);
    target.shop_text = Utils.findRequiredViewAsType(source, R.id.shop_text, "field 'shop_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.range_layout, "field 'range_layout' and method 'onClick'");
    target.range_layout = Utils.castView(view, R.id.range_layout, "field 'range_layout'", LinearLayout.class);
    rangeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.range_image = Utils.findRequiredViewAsType(source, R.id.range_image, "field 'range_image'", ImageView.class);
    target.range_text = Utils.findRequiredViewAsType(source, R.id.range_text, "field 'range_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.discover_layout, "field 'discover_layout' and method 'onClick'");
    target.discover_layout = Utils.castView(view, R.id.discover_layout, "field 'discover_layout'", LinearLayout.class);
    discoverLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.discover_image = Utils.findRequiredViewAsType(source, R.id.discover_image, "field 'discover_image'", ImageView.class);
    target.discover_text = Utils.findRequiredViewAsType(source, R.id.discover_text, "field 'discover_text'", TextView.class);
    target.setting_image = Utils.findRequiredViewAsType(source, R.id.setting_image, "field 'setting_image'", ImageView.class);
    target.setting_text = Utils.findRequiredViewAsType(source, R.id.setting_text, "field 'setting_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.teethwiki_layout, "field 'teethwiki_layout' and method 'onClick'");
    target.teethwiki_layout = Utils.castView(view, R.id.teethwiki_layout, "field 'teethwiki_layout'", LinearLayout.class);
    teethwikiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.teethwiki_image = Utils.findRequiredViewAsType(source, R.id.teethwiki_image, "field 'teethwiki_image'", ImageView.class);
    target.teethwiki_text = Utils.findRequiredViewAsType(source, R.id.teethwiki_text, "field 'teethwiki_text'", TextView.class);
    target.teeth_image = Utils.findRequiredViewAsType(source, R.id.teeth_image, "field 'teeth_image'", ImageView.class);
    // The index, teeth and setting layouts only get a listener and are never stored on the target,
    // so unbind has no target field to clear for them.
    view = Utils.findRequiredView(source, R.id.index_layout, "method 'onClick'");
    indexLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teeth_layout, "method 'onClick'");
    teethLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout, "method 'onClick'");
    settingLayoutView = view;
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
    // Copies the field into a local so the null check and the clearing work on one value.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.index_image = null;
    target.index_text = null;
    target.shop_layout = null;
    target.shop_image = null;
    target.shop_text = null;
    target.range_layout = null;
    target.range_image = null;
    target.range_text = null;
    target.discover_layout = null;
    target.discover_image = null;
    target.discover_text = null;
    target.setting_image = null;
    target.setting_text = null;
    target.teethwiki_layout = null;
    target.teethwiki_image = null;
    target.teethwiki_text = null;
    target.teeth_image = null;

    // Removing listeners stops the views from keeping the activity reachable through these
    // anonymous listeners after unbinding.
    shopLayoutView.setOnClickListener(null);
    shopLayoutView = null;
    rangeLayoutView.setOnClickListener(null);
    rangeLayoutView = null;
    discoverLayoutView.setOnClickListener(null);
    discoverLayoutView = null;
    teethwikiLayoutView.setOnClickListener(null);
    teethwikiLayoutView = null;
    indexLayoutView.setOnClickListener(null);
    indexLayoutView = null;
    teethLayoutView.setOnClickListener(null);
    teethLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;

    // Cleared last so that a repeated unbind call fails at the null check above.
    this.target = null;
  }
}
