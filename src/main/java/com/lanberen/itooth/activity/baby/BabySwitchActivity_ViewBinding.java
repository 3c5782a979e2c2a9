/*
 * Connects BabySwitchActivity's annotated fields to views in its layout and routes clicks on the
 * top-right image and the baby list container to the activity's onClick, both through debouncing
 * listeners. The constructor does the lookups and wiring, and unbind reverses them; unbind works
 * only once.
 */
package com.lanberen.itooth.activity.baby;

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

public class BabySwitchActivity_ViewBinding<T extends BabySwitchActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the target's fields
   * are cleared.
   */
  private View view2131821461;

  private View view2131820760;

  @UiThread
  public BabySwitchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.babyswitch_nav_top = Utils.findRequiredView(source, R.id.babyswitch_nav_top, "field 'babyswitch_nav_top'");
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // dropping a bound id from the layout breaks here.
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
    view = Utils.findRequiredView(source, R.id.babyswitch_layout, "field 'babyswitch_layout' and method 'onClick'");
    target.babyswitch_layout = Utils.castView(view, R.id.babyswitch_layout, "field 'babyswitch_layout'", LinearLayout.class);
    view2131820760 = view;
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
    // target is nulled at the end of unbind, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.babyswitch_nav_top = null;
    target.nav_right_image = null;
    target.nav_title = null;
    target.babyswitch_layout = null;

    view2131821461.setOnClickListener(null);
    view2131821461 = null;
    view2131820760.setOnClickListener(null);
    view2131820760 = null;

    this.target = null;
  }
}
