/*
 * Wires the views of a BabyRangeFragment's layout into its fields and sends taps on the right
 * navigation image to the fragment's onClick. The constructor must run on the UI thread. It looks
 * up each required view by id in the source view and casts it to the declared type. A missing or
 * wrongly typed view fails at once with an IllegalStateException that names the field. Unbind
 * undoes all of this and may be called only once per binding.
 */
package com.lanberen.itooth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.lanberen.itooth.R;

@SuppressWarnings("all")
public class BabyRangeFragment_ViewBinding<T extends BabyRangeFragment> implements Unbinder {
  protected T target;

  /**
   * Held apart from target.nav_right_image because unbind nulls that field before it detaches the
   * click listener, and this is the reference it detaches through.
   */
  private View nav_right_image_view;

  @UiThread
  public BabyRangeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.babyrange_nav_layout = Utils.findRequiredViewAsType(source, R.id.babyrange_nav_layout, "field 'babyrange_nav_layout'", LinearLayout.class);
    View view;
    // Found as a plain View and then cast, so the same object can become the field and also keep
    // the listener.
    view = Utils.findRequiredView(source, R.id.nav_right_image, "field 'nav_right_image' and method 'onClick'");
    target.nav_right_image = Utils.castView(view, R.id.nav_right_image, "field 'nav_right_image'", ImageView.class);
    nav_right_image_view = view;
    // The debouncing listener drops a tap that arrives before it has re-enabled itself on the main
    // thread, so quick double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.babyrange_lv = Utils.findRequiredViewAsType(source, R.id.babyrange_lv, "field 'babyrange_lv'", PullToZoomListViewEx.class);
    target.babyrange_layout = Utils.findRequiredViewAsType(source, R.id.babyrange_layout, "field 'babyrange_layout'", RelativeLayout.class);
    target.babyrange_nologin = Utils.findRequiredViewAsType(source, R.id.babyrange_nologin, "field 'babyrange_nologin'", LinearLayout.class);
    target.babyrange_nav_top = Utils.findRequiredView(source, R.id.babyrange_nav_top, "field 'babyrange_nav_top'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so a double unbind shows up at once
    // instead of being skipped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.babyrange_nav_layout = null;
    target.nav_right_image = null;
    target.nav_title = null;
    target.babyrange_lv = null;
    target.babyrange_layout = null;
    target.babyrange_nologin = null;
    target.babyrange_nav_top = null;

    // Removing the listener frees the anonymous class, which captured target, so a view that
    // outlives the binding no longer holds the fragment.
    nav_right_image_view.setOnClickListener(null);
    nav_right_image_view = null;

    // Cleared last so that the null check above catches any later call.
    this.target = null;
  }
}
