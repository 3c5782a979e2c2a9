/*
 * Binds MyTeethInfoActivity's annotated fields to the views of its layout and forwards clicks on
 * the back and share images to the activity's onClick. Each lookup fails at construction if the id
 * is absent or the view has another type. The two clickable views are kept so unbind() can remove
 * their listeners before clearing the fields. unbind() throws if called a second time.
 */
package com.lanberen.itooth.activity.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

public class MyTeethInfoActivity_ViewBinding<T extends MyTeethInfoActivity> implements Unbinder {
  protected T target;

  private View nav_left_imageView;

  private View nav_right_imageView;

  @UiThread
  public MyTeethInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Both nav images are fetched once, cast for their fields and remembered, because they also
    // receive click listeners.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    nav_left_imageView = view;
    // Debouncing listeners filter quick repeated taps, then call target.onClick with the tapped
    // view, whose id onClick switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_right_image, "field 'nav_right_image' and method 'onClick'");
    target.nav_right_image = Utils.castView(view, R.id.nav_right_image, "field 'nav_right_image'", ImageView.class);
    nav_right_imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The avatar, tab strip, pager and container are bound as fields only, with no listeners.
    target.nav_avatar = Utils.findRequiredViewAsType(source, R.id.nav_avatar, "field 'nav_avatar'", SimpleDraweeView.class);
    target.myteethinfo_tab = Utils.findRequiredViewAsType(source, R.id.myteethinfo_tab, "field 'myteethinfo_tab'", TabLayout.class);
    target.myteethinfo_vp = Utils.findRequiredViewAsType(source, R.id.myteethinfo_vp, "field 'myteethinfo_vp'", ViewPager.class);
    target.myteethinfo_layout = Utils.findRequiredViewAsType(source, R.id.myteethinfo_layout, "field 'myteethinfo_layout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.nav_right_image = null;
    target.nav_avatar = null;
    target.myteethinfo_tab = null;
    target.myteethinfo_vp = null;
    target.myteethinfo_layout = null;

    // Listeners are detached so the views stop referencing the activity through the anonymous
    // click listeners.
    nav_left_imageView.setOnClickListener(null);
    nav_left_imageView = null;
    nav_right_imageView.setOnClickListener(null);
    nav_right_imageView = null;

    this.target = null;
  }
}
