/*
 * Binds the views of TeethAccuracyFragment's layout to that fragment's fields, and later clears
 * them. The constructor looks up each of thirty-one ids in the given root view and stores the
 * result straight into the target's field. The target's fields are therefore valid only between
 * construction and unbind. Eleven of the views are cast to TextView, while the twenty line and
 * circle views are kept as plain View. unbind sets every one of those fields back to null and
 * drops its own reference to the target, so it can run only once per binding.
 */
package com.lanberen.itooth.fragment.teethinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

/**
 * Generic over T so that a subclass of TeethAccuracyFragment can be bound by the same code. Only
 * fields declared on TeethAccuracyFragment are touched.
 */
public class TeethAccuracyFragment_ViewBinding<T extends TeethAccuracyFragment> implements Unbinder {
  /**
   * The fragment whose fields this binding writes. It is non-null from construction until unbind,
   * and unbind uses null as its already-cleared marker.
   */
  protected T target;

  /**
   * Runs on the UI thread because it reads the view hierarchy. Every lookup is required: if an id
   * is absent from source, or a text id is not a TextView, ButterKnife's Utils throws
   * IllegalStateException. Any fields assigned before that point stay assigned.
   */
  @UiThread
  public TeethAccuracyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description is used only in the exception message, where it names the field that
    // failed to bind.
    target.teethaccurary_text = Utils.findRequiredViewAsType(source, R.id.teethaccurary_text, "field 'teethaccurary_text'", TextView.class);
    target.accurary_down1 = Utils.findRequiredViewAsType(source, R.id.accurary_down1, "field 'accurary_down1'", TextView.class);
    target.accurary_down2 = Utils.findRequiredViewAsType(source, R.id.accurary_down2, "field 'accurary_down2'", TextView.class);
    target.accurary_down3 = Utils.findRequiredViewAsType(source, R.id.accurary_down3, "field 'accurary_down3'", TextView.class);
    target.accurary_down4 = Utils.findRequiredViewAsType(source, R.id.accurary_down4, "field 'accurary_down4'", TextView.class);
    target.accurary_down5 = Utils.findRequiredViewAsType(source, R.id.accurary_down5, "field 'accurary_down5'", TextView.class);
    target.accurary_up1 = Utils.findRequiredViewAsType(source, R.id.accurary_up1, "field 'accurary_up1'", TextView.class);
    target.accurary_up2 = Utils.findRequiredViewAsType(source, R.id.accurary_up2, "field 'accurary_up2'", TextView.class);
    target.accurary_up3 = Utils.findRequiredViewAsType(source, R.id.accurary_up3, "field 'accurary_up3'", TextView.class);
    target.accurary_up4 = Utils.findRequiredViewAsType(source, R.id.accurary_up4, "field 'accurary_up4'", TextView.class);
    target.accurary_up5 = Utils.findRequiredViewAsType(source, R.id.accurary_up5, "field 'accurary_up5'", TextView.class);
    // Line and circle views need no specific type, so findRequiredView returns them as View
    // without a cast.
    target.accurary_downline1 = Utils.findRequiredView(source, R.id.accurary_downline1, "field 'accurary_downline1'");
    target.accurary_downline2 = Utils.findRequiredView(source, R.id.accurary_downline2, "field 'accurary_downline2'");
    target.accurary_downline3 = Utils.findRequiredView(source, R.id.accurary_downline3, "field 'accurary_downline3'");
    target.accurary_downline4 = Utils.findRequiredView(source, R.id.accurary_downline4, "field 'accurary_downline4'");
    target.accurary_downline5 = Utils.findRequiredView(source, R.id.accurary_downline5, "field 'accurary_downline5'");
    target.accurary_upline1 = Utils.findRequiredView(source, R.id.accurary_upline1, "field 'accurary_upline1'");
    target.accurary_upline2 = Utils.findRequiredView(source, R.id.accurary_upline2, "field 'accurary_upline2'");
    target.accurary_upline3 = Utils.findRequiredView(source, R.id.accurary_upline3, "field 'accurary_upline3'");
    target.accurary_upline4 = Utils.findRequiredView(source, R.id.accurary_upline4, "field 'accurary_upline4'");
    target.accurary_upline5 = Utils.findRequiredView(source, R.id.accurary_upline5, "field 'accurary_upline5'");
    target.accurary_downcircle1 = Utils.findRequiredView(source, R.id.accurary_downcircle1, "field 'accurary_downcircle1'");
    target.accurary_downcircle2 = Utils.findRequiredView(source, R.id.accurary_downcircle2, "field 'accurary_downcircle2'");
    target.accurary_downcircle3 = Utils.findRequiredView(source, R.id.accurary_downcircle3, "field 'accurary_downcircle3'");
    target.accurary_downcircle4 = Utils.findRequiredView(source, R.id.accurary_downcircle4, "field 'accurary_downcircle4'");
    target.accurary_downcircle5 = Utils.findRequiredView(source, R.id.accurary_downcircle5, "field 'accurary_downcircle5'");
    target.accurary_upcircle1 = Utils.findRequiredView(source, R.id.accurary_upcircle1, "field 'accurary_upcircle1'");
    target.accurary_upcircle2 = Utils.findRequiredView(source, R.id.accurary_upcircle2, "field 'accurary_upcircle2'");
    target.accurary_upcircle3 = Utils.findRequiredView(source, R.id.accurary_upcircle3, "field 'accurary_upcircle3'");
    target.accurary_upcircle4 = Utils.findRequiredView(source, R.id.accurary_upcircle4, "field 'accurary_upcircle4'");
    target.accurary_upcircle5 = Utils.findRequiredView(source, R.id.accurary_upcircle5, "field 'accurary_upcircle5'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.teethaccurary_text = null;
    target.accurary_down1 = null;
    target.accurary_down2 = null;
    target.accurary_down3 = null;
    target.accurary_down4 = null;
    target.accurary_down5 = null;
    target.accurary_up1 = null;
    target.accurary_up2 = null;
    target.accurary_up3 = null;
    target.accurary_up4 = null;
    target.accurary_up5 = null;
    target.accurary_downline1 = null;
    target.accurary_downline2 = null;
    target.accurary_downline3 = null;
    target.accurary_downline4 = null;
    target.accurary_downline5 = null;
    target.accurary_upline1 = null;
    target.accurary_upline2 = null;
    target.accurary_upline3 = null;
    target.accurary_upline4 = null;
    target.accurary_upline5 = null;
    target.accurary_downcircle1 = null;
    target.accurary_downcircle2 = null;
    target.accurary_downcircle3 = null;
    target.accurary_downcircle4 = null;
    target.accurary_downcircle5 = null;
    target.accurary_upcircle1 = null;
    target.accurary_upcircle2 = null;
    target.accurary_upcircle3 = null;
    target.accurary_upcircle4 = null;
    target.accurary_upcircle5 = null;

    // Clearing this reference last marks the binding as spent, which the check above relies on.
    this.target = null;
  }
}
