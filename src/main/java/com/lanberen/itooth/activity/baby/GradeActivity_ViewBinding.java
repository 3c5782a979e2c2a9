/*
 * Fills GradeActivity's annotated view fields from the given source view and sends clicks on the
 * back arrow to the activity's onClick through a debouncing listener. Only nav_left_image gets a
 * listener, and the other eight fields are plain lookups with type checks. unbind clears all nine
 * fields and the listener, and throws if called again after clearing.
 */
package com.lanberen.itooth.activity.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class GradeActivity_ViewBinding<T extends GradeActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener from the back arrow.
   */
  private View view2131821460;

  @UiThread
  public GradeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is missing from the layout or
    // the view has a different type.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // DebouncingOnClickListener ignores a tap that arrives right after another, so a quick double
    // tap on the back arrow calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.grade_grid = Utils.findRequiredViewAsType(source, R.id.grade_grid, "field 'grade_grid'", GridLayout.class);
    target.grade_parent_pb = Utils.findRequiredViewAsType(source, R.id.grade_parent_pb, "field 'grade_parent_pb'", ProgressBar.class);
    target.grade_parent_left_percent = Utils.findRequiredViewAsType(source, R.id.grade_parent_left_percent, "field 'grade_parent_left_percent'", TextView.class);
    target.grade_parent_right_percent = Utils.findRequiredViewAsType(source, R.id.grade_parent_right_percent, "field 'grade_parent_right_percent'", TextView.class);
    target.grade_parent_title = Utils.findRequiredViewAsType(source, R.id.grade_parent_title, "field 'grade_parent_title'", TextView.class);
    target.grade_parent_image = Utils.findRequiredViewAsType(source, R.id.grade_parent_image, "field 'grade_parent_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so calling it twice reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.grade_grid = null;
    target.grade_parent_pb = null;
    target.grade_parent_left_percent = null;
    target.grade_parent_right_percent = null;
    target.grade_parent_title = null;
    target.grade_parent_image = null;

    view2131821460.setOnClickListener(null);
    view2131821460 = null;

    this.target = null;
  }
}
