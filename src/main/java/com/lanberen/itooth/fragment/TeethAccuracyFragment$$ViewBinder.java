/*
 * Connects each view field of TeethAccuracyFragment to a view in an inflated layout, and clears
 * those fields again. bind looks up thirty-one ids in the source through the Finder and stores
 * each result in the matching field of the target. unbind sets the same thirty-one fields to null.
 * Both methods have to be kept in step with the field list in the fragment, because a field set in
 * bind but not cleared in unbind would keep its view reachable after unbinding.
 */
package com.lanberen.itooth.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanberen.itooth.R;

/**
 * The bound on T lets bind and unbind write the fragment's package-private fields directly, so
 * this class has to sit in the same package as the fragment.
 */
public class TeethAccuracyFragment$$ViewBinder<T extends com.lanberen.itooth.fragment.TeethAccuracyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.teethaccurary_text, "field 'teethaccurary_text'");
    // castView converts the found view to the field's declared type: TextView for the greeting and
    // the ten percentage labels. A layout that gives one of these ids another widget type fails
    // here, again naming the field.
    target.teethaccurary_text = finder.castView(view, R.id.teethaccurary_text, "field 'teethaccurary_text'");
    view = finder.findRequiredView(source, R.id.accurary_down1, "field 'accurary_down1'");
    target.accurary_down1 = finder.castView(view, R.id.accurary_down1, "field 'accurary_down1'");
    view = finder.findRequiredView(source, R.id.accurary_down2, "field 'accurary_down2'");
    target.accurary_down2 = finder.castView(view, R.id.accurary_down2, "field 'accurary_down2'");
    view = finder.findRequiredView(source, R.id.accurary_down3, "field 'accurary_down3'");
    target.accurary_down3 = finder.castView(view, R.id.accurary_down3, "field 'accurary_down3'");
    view = finder.findRequiredView(source, R.id.accurary_down4, "field 'accurary_down4'");
    target.accurary_down4 = finder.castView(view, R.id.accurary_down4, "field 'accurary_down4'");
    view = finder.findRequiredView(source, R.id.accurary_down5, "field 'accurary_down5'");
    target.accurary_down5 = finder.castView(view, R.id.accurary_down5, "field 'accurary_down5'");
    view = finder.findRequiredView(source, R.id.accurary_up1, "field 'accurary_up1'");
    target.accurary_up1 = finder.castView(view, R.id.accurary_up1, "field 'accurary_up1'");
    view = finder.findRequiredView(source, R.id.accurary_up2, "field 'accurary_up2'");
    target.accurary_up2 = finder.castView(view, R.id.accurary_up2, "field 'accurary_up2'");
    view = finder.findRequiredView(source, R.id.accurary_up3, "field 'accurary_up3'");
    target.accurary_up3 = finder.castView(view, R.id.accurary_up3, "field 'accurary_up3'");
    view = finder.findRequiredView(source, R.id.accurary_up4, "field 'accurary_up4'");
    target.accurary_up4 = finder.castView(view, R.id.accurary_up4, "field 'accurary_up4'");
    view = finder.findRequiredView(source, R.id.accurary_up5, "field 'accurary_up5'");
    target.accurary_up5 = finder.castView(view, R.id.accurary_up5, "field 'accurary_up5'");
    // The line and circle fields are declared as plain View, so the found view is assigned without
    // a cast and any widget type is accepted for these twenty ids.
    view = finder.findRequiredView(source, R.id.accurary_downline1, "field 'accurary_downline1'");
    target.accurary_downline1 = view;
    view = finder.findRequiredView(source, R.id.accurary_downline2, "field 'accurary_downline2'");
    target.accurary_downline2 = view;
    view = finder.findRequiredView(source, R.id.accurary_downline3, "field 'accurary_downline3'");
    target.accurary_downline3 = view;
    view = finder.findRequiredView(source, R.id.accurary_downline4, "field 'accurary_downline4'");
    target.accurary_downline4 = view;
    view = finder.findRequiredView(source, R.id.accurary_downline5, "field 'accurary_downline5'");
    target.accurary_downline5 = view;
    view = finder.findRequiredView(source, R.id.accurary_upline1, "field 'accurary_upline1'");
    target.accurary_upline1 = view;
    view = finder.findRequiredView(source, R.id.accurary_upline2, "field 'accurary_upline2'");
    target.accurary_upline2 = view;
    view = finder.findRequiredView(source, R.id.accurary_upline3, "field 'accurary_upline3'");
    target.accurary_upline3 = view;
    view = finder.findRequiredView(source, R.id.accurary_upline4, "field 'accurary_upline4'");
    target.accurary_upline4 = view;
    view = finder.findRequiredView(source, R.id.accurary_upline5, "field 'accurary_upline5'");
    target.accurary_upline5 = view;
    view = finder.findRequiredView(source, R.id.accurary_downcircle1, "field 'accurary_downcircle1'");
    target.accurary_downcircle1 = view;
    view = finder.findRequiredView(source, R.id.accurary_downcircle2, "field 'accurary_downcircle2'");
    target.accurary_downcircle2 = view;
    view = finder.findRequiredView(source, R.id.accurary_downcircle3, "field 'accurary_downcircle3'");
    target.accurary_downcircle3 = view;
    view = finder.findRequiredView(source, R.id.accurary_downcircle4, "field 'accurary_downcircle4'");
    target.accurary_downcircle4 = view;
    view = finder.findRequiredView(source, R.id.accurary_downcircle5, "field 'accurary_downcircle5'");
    target.accurary_downcircle5 = view;
    view = finder.findRequiredView(source, R.id.accurary_upcircle1, "field 'accurary_upcircle1'");
    target.accurary_upcircle1 = view;
    view = finder.findRequiredView(source, R.id.accurary_upcircle2, "field 'accurary_upcircle2'");
    target.accurary_upcircle2 = view;
    view = finder.findRequiredView(source, R.id.accurary_upcircle3, "field 'accurary_upcircle3'");
    target.accurary_upcircle3 = view;
    view = finder.findRequiredView(source, R.id.accurary_upcircle4, "field 'accurary_upcircle4'");
    target.accurary_upcircle4 = view;
    view = finder.findRequiredView(source, R.id.accurary_upcircle5, "field 'accurary_upcircle5'");
    target.accurary_upcircle5 = view;
  }

  @Override
  public void unbind(T target) {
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
  }
}
