/*
 * Connects TeethNotifyAddActivity's annotated fields and click handler to its views. The
 * constructor looks up each view by id in source and stores it in the matching target field. For
 * the nine clickable ids it attaches a listener that forwards to target.onClick and keeps the view
 * in a private field. unbind undoes this: it nulls the target's fields, detaches and forgets each
 * listener, then drops target, after which a second call throws.
 */
package com.lanberen.itooth.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.wheelview.LoopView;

public class TeethNotifyAddActivity_ViewBinding<T extends TeethNotifyAddActivity> implements Unbinder {
  /**
   * Activity being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener; the other eight such fields play the same
   * role for the other clickable ids.
   */
  private View view2131821460;

  private View view2131821462;

  private View view2131820967;

  private View view2131820969;

  private View view2131820971;

  private View view2131820973;

  private View view2131820975;

  private View view2131820977;

  private View view2131820979;

  @UiThread
  public TeethNotifyAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, using the quoted description, when the
    // id is missing from source or the view has another type.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // This view is both a field and a click source, so it is found once as a plain View and cast
    // separately, letting the same reference receive the listener.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, which
    // passes the clicked view on so onClick can switch on its id.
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
    target.teethnotify_wheel_day = Utils.findRequiredViewAsType(source, R.id.teethnotify_wheel_day, "field 'teethnotify_wheel_day'", LoopView.class);
    target.teethnotify_wheel_hour = Utils.findRequiredViewAsType(source, R.id.teethnotify_wheel_hour, "field 'teethnotify_wheel_hour'", LoopView.class);
    target.teethnotify_wheel_minute = Utils.findRequiredViewAsType(source, R.id.teethnotify_wheel_minute, "field 'teethnotify_wheel_minute'", LoopView.class);
    target.teethnotify_image_1 = Utils.findRequiredViewAsType(source, R.id.teethnotify_image_1, "field 'teethnotify_image_1'", ImageView.class);
    target.teethnotify_image_2 = Utils.findRequiredViewAsType(source, R.id.teethnotify_image_2, "field 'teethnotify_image_2'", ImageView.class);
    target.teethnotify_image_3 = Utils.findRequiredViewAsType(source, R.id.teethnotify_image_3, "field 'teethnotify_image_3'", ImageView.class);
    target.teethnotify_image_4 = Utils.findRequiredViewAsType(source, R.id.teethnotify_image_4, "field 'teethnotify_image_4'", ImageView.class);
    target.teethnotify_image_5 = Utils.findRequiredViewAsType(source, R.id.teethnotify_image_5, "field 'teethnotify_image_5'", ImageView.class);
    target.teethnotify_image_6 = Utils.findRequiredViewAsType(source, R.id.teethnotify_image_6, "field 'teethnotify_image_6'", ImageView.class);
    target.teethnotify_image_7 = Utils.findRequiredViewAsType(source, R.id.teethnotify_image_7, "field 'teethnotify_image_7'", ImageView.class);
    // The seven day rows are click targets only; their icons are the separate teethnotify_image
    // fields bound above.
    view = Utils.findRequiredView(source, R.id.teethnotify_1, "method 'onClick'");
    view2131820967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teethnotify_2, "method 'onClick'");
    view2131820969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teethnotify_3, "method 'onClick'");
    view2131820971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teethnotify_4, "method 'onClick'");
    view2131820973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teethnotify_5, "method 'onClick'");
    view2131820975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teethnotify_6, "method 'onClick'");
    view2131820977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teethnotify_7, "method 'onClick'");
    view2131820979 = view;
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
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fields so the activity holds no views after unbinding.
    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.nav_right_text = null;
    target.teethnotify_wheel_day = null;
    target.teethnotify_wheel_hour = null;
    target.teethnotify_wheel_minute = null;
    target.teethnotify_image_1 = null;
    target.teethnotify_image_2 = null;
    target.teethnotify_image_3 = null;
    target.teethnotify_image_4 = null;
    target.teethnotify_image_5 = null;
    target.teethnotify_image_6 = null;
    target.teethnotify_image_7 = null;

    // Each listener is removed before its view is forgotten, since the listener holds target.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821462.setOnClickListener(null);
    view2131821462 = null;
    view2131820967.setOnClickListener(null);
    view2131820967 = null;
    view2131820969.setOnClickListener(null);
    view2131820969 = null;
    view2131820971.setOnClickListener(null);
    view2131820971 = null;
    view2131820973.setOnClickListener(null);
    view2131820973 = null;
    view2131820975.setOnClickListener(null);
    view2131820975 = null;
    view2131820977.setOnClickListener(null);
    view2131820977 = null;
    view2131820979.setOnClickListener(null);
    view2131820979 = null;

    // Clearing target last makes any later unbind fail the check above.
    this.target = null;
  }
}
