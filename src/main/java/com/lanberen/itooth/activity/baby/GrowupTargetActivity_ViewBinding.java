/*
 * Connects GrowupTargetActivity's annotated fields to the views in its layout and routes clicks on
 * the back arrow and the commit button into the activity's onClick. The constructor resolves each
 * id under the given root view and fails if one is missing or has the wrong type. It keeps the two
 * clicked views so unbind() can detach their listeners. unbind() clears every bound field and may
 * run only once per binding.
 */
package com.lanberen.itooth.activity.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class GrowupTargetActivity_ViewBinding<T extends GrowupTargetActivity> implements Unbinder {
  protected T target;

  private View nav_left_imageView;

  private View growuptarget_commitView;

  @UiThread
  public GrowupTargetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // The back arrow is both a field and a click source, so it is looked up once, cast for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    nav_left_imageView = view;
    // Clicks pass through a debouncing listener, which drops repeat taps arriving in quick
    // succession, before reaching target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.growuptarget_seekbar = Utils.findRequiredViewAsType(source, R.id.growuptarget_seekbar, "field 'growuptarget_seekbar'", SeekBar.class);
    target.growuptarget_starnum = Utils.findRequiredViewAsType(source, R.id.growuptarget_starnum, "field 'growuptarget_starnum'", TextView.class);
    target.growuptarget_message = Utils.findRequiredViewAsType(source, R.id.growuptarget_message, "field 'growuptarget_message'", EditText.class);
    // The commit button has no field in the activity; it is found by id only to wire its clicks to
    // onClick.
    view = Utils.findRequiredView(source, R.id.growuptarget_commit, "method 'onClick'");
    growuptarget_commitView = view;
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
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.growuptarget_seekbar = null;
    target.growuptarget_starnum = null;
    target.growuptarget_message = null;

    nav_left_imageView.setOnClickListener(null);
    nav_left_imageView = null;
    growuptarget_commitView.setOnClickListener(null);
    growuptarget_commitView = null;

    this.target = null;
  }
}
