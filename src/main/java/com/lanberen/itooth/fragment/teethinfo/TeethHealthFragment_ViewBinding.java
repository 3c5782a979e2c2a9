/*
 * Binds this fragment's three progress rings and three labels to their views by resource id, and
 * clears them on unbind. The constructor looks up each view in the given source and stores it on
 * the target. unbind nulls the same six fields and drops the target, so one binding can be unbound
 * only once.
 */
package com.lanberen.itooth.fragment.teethinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ProgressWholeCircleView;

public class TeethHealthFragment_ViewBinding<T extends TeethHealthFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeethHealthFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given class; the quoted field name appears in that error.
    target.teethhealth_progress_left = Utils.findRequiredViewAsType(source, R.id.teethhealth_progress_left, "field 'teethhealth_progress_left'", ProgressWholeCircleView.class);
    target.teethhealth_progress_middle = Utils.findRequiredViewAsType(source, R.id.teethhealth_progress_middle, "field 'teethhealth_progress_middle'", ProgressWholeCircleView.class);
    target.teethhealth_progress_right = Utils.findRequiredViewAsType(source, R.id.teethhealth_progress_right, "field 'teethhealth_progress_right'", ProgressWholeCircleView.class);
    target.fragment_teeth_health_diligence = Utils.findRequiredViewAsType(source, R.id.fragment_teeth_health_diligence, "field 'fragment_teeth_health_diligence'", TextView.class);
    target.fragment_teeth_health_num = Utils.findRequiredViewAsType(source, R.id.fragment_teeth_health_num, "field 'fragment_teeth_health_num'", TextView.class);
    target.fragment_teeth_health_average = Utils.findRequiredViewAsType(source, R.id.fragment_teeth_health_average, "field 'fragment_teeth_health_average'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first unbind set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.teethhealth_progress_left = null;
    target.teethhealth_progress_middle = null;
    target.teethhealth_progress_right = null;
    target.fragment_teeth_health_diligence = null;
    target.fragment_teeth_health_num = null;
    target.fragment_teeth_health_average = null;

    // Dropping the target last means a later unbind hits the check above instead of writing to a
    // stale fragment.
    this.target = null;
  }
}
