/*
 * Binds the ranking activity's layout fields to views inside the given source view when the object
 * is constructed. The two nav images get debounced click listeners that both route to
 * target.onClick. Those two views are also kept in fields so unbind can detach their listeners.
 * unbind nulls every bound field and the target, so a second call throws.
 */
package com.lanberen.itooth.activity.baby;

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

public class BabyRangeActivity_ViewBinding<T extends BabyRangeActivity> implements Unbinder {
  protected T target;

  private View view2131821460;

  private View view2131821461;

  /**
   * Each findRequired call throws if the id is missing or the view has the wrong type, so a layout
   * without any of these ids fails here.
   */
  @UiThread
  public BabyRangeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.babyrange_nav_layout = Utils.findRequiredViewAsType(source, R.id.babyrange_nav_layout, "field 'babyrange_nav_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // DebouncingOnClickListener drops further clicks until the pending one has been handled, which
    // stops a quick double tap from, for example, finishing twice.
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
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.babyrange_lv = Utils.findRequiredViewAsType(source, R.id.babyrange_lv, "field 'babyrange_lv'", PullToZoomListViewEx.class);
    target.babyrange_layout = Utils.findRequiredViewAsType(source, R.id.babyrange_layout, "field 'babyrange_layout'", RelativeLayout.class);
    target.babyrange_nav_top = Utils.findRequiredView(source, R.id.babyrange_nav_top, "field 'babyrange_nav_top'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and the code rejects repeated unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.babyrange_nav_layout = null;
    target.nav_left_image = null;
    target.nav_right_image = null;
    target.nav_title = null;
    target.babyrange_lv = null;
    target.babyrange_layout = null;
    target.babyrange_nav_top = null;

    // The click listeners are cleared so that the views no longer hold references back to the
    // activity.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821461.setOnClickListener(null);
    view2131821461 = null;

    this.target = null;
  }
}
