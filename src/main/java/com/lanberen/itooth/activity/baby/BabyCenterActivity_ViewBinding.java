/*
 * Binds the baby centre screen. Eleven views go into the activity's fields. Clicks on nine views
 * reach the activity's single onClick with the clicked view: the two nav images, the name, sex,
 * birth, hand, time and grow-up rows, and delete. The nav images are both fields and click
 * targets. unbind() reverses everything once.
 */
package com.lanberen.itooth.activity.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * BabyCenterActivity and routes the @OnClick views to onClick().
 */
public class BabyCenterActivity_ViewBinding<T extends BabyCenterActivity> implements Unbinder {
  /**
   * Non-null from the constructor until unbind; unbind uses the null value to reject a second
   * call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this listener. The same view is also the activity's
   * nav_left_image, but that field is nulled before the listener is removed.
   */
  private View viewNavLeftImage;

  private View viewNavRightImage;

  /**
   * The six row layouts and the delete view are not activity fields, so these references alone let
   * unbind clear their listeners.
   */
  private View viewBabycenterNameLayout;

  private View viewBabycenterSexLayout;

  private View viewBabycenterBirthLayout;

  private View viewBabycenterHandLayout;

  private View viewBabycenterTimeLayout;

  private View viewBabycenterGrowupLayout;

  private View viewBabycenterDelete;

  /**
   * Must run on the main thread with every id below present in source. A missing id or a wrong
   * view type throws IllegalStateException, and any fields assigned before the throw stay set.
   */
  @UiThread
  public BabyCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Display-only views come first: each is found and cast in one step and gets no listener.
    target.babycenter_layout = Utils.findRequiredViewAsType(source, R.id.babycenter_layout, "field 'babycenter_layout'", RelativeLayout.class);
    target.babycenter_vp = Utils.findRequiredViewAsType(source, R.id.babycenter_vp, "field 'babycenter_vp'", ViewPager.class);
    target.babycenter_info_layout = Utils.findRequiredViewAsType(source, R.id.babycenter_info_layout, "field 'babycenter_info_layout'", LinearLayout.class);
    target.babycenter_name = Utils.findRequiredViewAsType(source, R.id.babycenter_name, "field 'babycenter_name'", TextView.class);
    target.babycenter_sex = Utils.findRequiredViewAsType(source, R.id.babycenter_sex, "field 'babycenter_sex'", TextView.class);
    target.babycenter_birth = Utils.findRequiredViewAsType(source, R.id.babycenter_birth, "field 'babycenter_birth'", TextView.class);
    target.babycenter_hand = Utils.findRequiredViewAsType(source, R.id.babycenter_hand, "field 'babycenter_hand'", TextView.class);
    target.babycenter_time = Utils.findRequiredViewAsType(source, R.id.babycenter_time, "field 'babycenter_time'", TextView.class);
    // The title is only a field; nothing in this binding listens to it.
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field, then given
    // the listener, so both refer to the same view object.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    viewNavLeftImage = view;
    // A tap that lands before the main thread runs again after an earlier tap on any debounced
    // view is dropped, so onClick sees one call per double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_right_image, "field 'nav_right_image' and method 'onClick'");
    target.nav_right_image = Utils.castView(view, R.id.nav_right_image, "field 'nav_right_image'", ImageView.class);
    viewNavRightImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Row layouts get only a listener. The text each row shows sits in the separate babycenter_*
    // text views bound above.
    view = Utils.findRequiredView(source, R.id.babycenter_name_layout, "method 'onClick'");
    viewBabycenterNameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.babycenter_sex_layout, "method 'onClick'");
    viewBabycenterSexLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.babycenter_birth_layout, "method 'onClick'");
    viewBabycenterBirthLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.babycenter_hand_layout, "method 'onClick'");
    viewBabycenterHandLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.babycenter_time_layout, "method 'onClick'");
    viewBabycenterTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.babycenter_growup_layout, "method 'onClick'");
    viewBabycenterGrowupLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Delete is handled like the rows: a listener with no activity field.
    view = Utils.findRequiredView(source, R.id.babycenter_delete, "method 'onClick'");
    viewBabycenterDelete = view;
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
    // A second unbind throws here, before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field the constructor filled, so the activity's code sees null for these views
    // after unbind.
    target.babycenter_layout = null;
    target.babycenter_vp = null;
    target.babycenter_info_layout = null;
    target.babycenter_name = null;
    target.babycenter_sex = null;
    target.babycenter_birth = null;
    target.babycenter_hand = null;
    target.babycenter_time = null;
    target.nav_title = null;
    target.nav_left_image = null;
    target.nav_right_image = null;

    // Each listener captured target, so removing it leaves no path from a view back to the
    // activity. The saved reference is then dropped as well.
    viewNavLeftImage.setOnClickListener(null);
    viewNavLeftImage = null;
    viewNavRightImage.setOnClickListener(null);
    viewNavRightImage = null;
    viewBabycenterNameLayout.setOnClickListener(null);
    viewBabycenterNameLayout = null;
    viewBabycenterSexLayout.setOnClickListener(null);
    viewBabycenterSexLayout = null;
    viewBabycenterBirthLayout.setOnClickListener(null);
    viewBabycenterBirthLayout = null;
    viewBabycenterHandLayout.setOnClickListener(null);
    viewBabycenterHandLayout = null;
    viewBabycenterTimeLayout.setOnClickListener(null);
    viewBabycenterTimeLayout = null;
    viewBabycenterGrowupLayout.setOnClickListener(null);
    viewBabycenterGrowupLayout = null;
    viewBabycenterDelete.setOnClickListener(null);
    viewBabycenterDelete = null;

    // Cleared last, which is what makes the check at the top reject a later unbind.
    this.target = null;
  }
}
