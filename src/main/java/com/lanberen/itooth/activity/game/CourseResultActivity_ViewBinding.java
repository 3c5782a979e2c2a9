/*
 * Binds the views of a course result layout into fields of a CourseResultActivity and sends clicks
 * on three of them to its onClick method, following ButterKnife's Unbinder contract. The
 * constructor looks up each required view in the source view and casts it where a typed field
 * needs it. It keeps the three clickable views in private fields so that unbind can detach their
 * listeners. Call unbind at most once after construction: it clears every bound field and
 * listener, then the target reference.
 */
package com.lanberen.itooth.activity.game;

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

/**
 * The type parameter lets a subclass of the activity reuse this binder.
 */
public class CourseResultActivity_ViewBinding<T extends CourseResultActivity> implements Unbinder {
  protected T target;

  /**
   * This view is kept only so that unbind can remove its click listener, and the next two fields
   * work the same way.
   */
  private View view2131821461;

  private View view2131820780;

  private View view2131820777;

  @UiThread
  public CourseResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails here at bind time instead of leaving a null field.
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    // The view is looked up once and cast separately because it both fills a field and gets a
    // click listener.
    view = Utils.findRequiredView(source, R.id.nav_right_image, "field 'nav_right_image' and method 'onClick'");
    target.nav_right_image = Utils.castView(view, R.id.nav_right_image, "field 'nav_right_image'", ImageView.class);
    view2131821461 = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, which has to tell the sources apart by the
        // view passed in.
        target.onClick(p0);
      }
    });
    target.courseresult_desp = Utils.findRequiredViewAsType(source, R.id.courseresult_desp, "field 'courseresult_desp'", TextView.class);
    target.courseresult_time = Utils.findRequiredViewAsType(source, R.id.courseresult_time, "field 'courseresult_time'", TextView.class);
    target.courseresult_points_layout = Utils.findRequiredViewAsType(source, R.id.courseresult_points_layout, "field 'courseresult_points_layout'", RelativeLayout.class);
    target.courseresult_points = Utils.findRequiredViewAsType(source, R.id.courseresult_points, "field 'courseresult_points'", TextView.class);
    view = Utils.findRequiredView(source, R.id.courseresult_right_layout, "field 'courseresult_right_layout' and method 'onClick'");
    target.courseresult_right_layout = Utils.castView(view, R.id.courseresult_right_layout, "field 'courseresult_right_layout'", RelativeLayout.class);
    view2131820780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.courseresult_right = Utils.findRequiredViewAsType(source, R.id.courseresult_right, "field 'courseresult_right'", TextView.class);
    target.courseresult_task_layout = Utils.findRequiredViewAsType(source, R.id.courseresult_task_layout, "field 'courseresult_task_layout'", RelativeLayout.class);
    target.courseresult_task = Utils.findRequiredViewAsType(source, R.id.courseresult_task, "field 'courseresult_task'", TextView.class);
    target.courseresult_star = Utils.findRequiredViewAsType(source, R.id.courseresult_star, "field 'courseresult_star'", ImageView.class);
    target.courseresult_result = Utils.findRequiredViewAsType(source, R.id.courseresult_result, "field 'courseresult_result'", TextView.class);
    // This view is only a click source, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.courseresult_finish, "method 'onClick'");
    view2131820777 = view;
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
    // The guard makes a second unbind fail loudly instead of dereferencing the already nulled
    // click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_title = null;
    target.nav_right_image = null;
    target.courseresult_desp = null;
    target.courseresult_time = null;
    target.courseresult_points_layout = null;
    target.courseresult_points = null;
    target.courseresult_right_layout = null;
    target.courseresult_right = null;
    target.courseresult_task_layout = null;
    target.courseresult_task = null;
    target.courseresult_star = null;
    target.courseresult_result = null;

    // Removing the listeners drops the anonymous classes' hold on target, so these views no longer
    // keep the activity reachable.
    view2131821461.setOnClickListener(null);
    view2131821461 = null;
    view2131820780.setOnClickListener(null);
    view2131820780 = null;
    view2131820777.setOnClickListener(null);
    view2131820777 = null;

    // This is cleared last so that the null check above detects a repeated call.
    this.target = null;
  }
}
