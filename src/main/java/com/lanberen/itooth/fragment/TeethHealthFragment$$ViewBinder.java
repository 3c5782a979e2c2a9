/*
 * Attaches the eight view fields of a TeethHealthFragment to the views found under the given
 * source by resource id, and clears them again on unbind. In bind, each field takes two calls:
 * findRequiredView looks the id up, and castView casts the view to the field's declared type. The
 * quoted field description is what ButterKnife reports if the view is missing or has the wrong
 * type.
 */
package com.lanberen.itooth.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanberen.itooth.R;

/**
 * The type bound lets subclasses of the fragment reuse this binder. Direct field writes work
 * because the fragment's fields have package access and this class sits in the same package.
 */
public class TeethHealthFragment$$ViewBinder<T extends TeethHealthFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; within each pair both calls must pass the same id,
    // otherwise the cast is checked against the wrong view.
    View view;
    view = finder.findRequiredView(source, R.id.teethhealth_progress_left, "field 'teethhealth_progress_left'");
    target.teethhealth_progress_left = finder.castView(view, R.id.teethhealth_progress_left, "field 'teethhealth_progress_left'");
    view = finder.findRequiredView(source, R.id.teethhealth_progress_middle, "field 'teethhealth_progress_middle'");
    target.teethhealth_progress_middle = finder.castView(view, R.id.teethhealth_progress_middle, "field 'teethhealth_progress_middle'");
    view = finder.findRequiredView(source, R.id.teethhealth_progress_right, "field 'teethhealth_progress_right'");
    target.teethhealth_progress_right = finder.castView(view, R.id.teethhealth_progress_right, "field 'teethhealth_progress_right'");
    view = finder.findRequiredView(source, R.id.teethhealth_progress_num, "field 'teethhealth_progress_num'");
    target.teethhealth_progress_num = finder.castView(view, R.id.teethhealth_progress_num, "field 'teethhealth_progress_num'");
    view = finder.findRequiredView(source, R.id.teethhealth_left, "field 'teethhealth_left'");
    target.teethhealth_left = finder.castView(view, R.id.teethhealth_left, "field 'teethhealth_left'");
    view = finder.findRequiredView(source, R.id.teethhealth_middle, "field 'teethhealth_middle'");
    target.teethhealth_middle = finder.castView(view, R.id.teethhealth_middle, "field 'teethhealth_middle'");
    view = finder.findRequiredView(source, R.id.teethhealth_right, "field 'teethhealth_right'");
    target.teethhealth_right = finder.castView(view, R.id.teethhealth_right, "field 'teethhealth_right'");
    view = finder.findRequiredView(source, R.id.teethhealth_text, "field 'teethhealth_text'");
    target.teethhealth_text = finder.castView(view, R.id.teethhealth_text, "field 'teethhealth_text'");
  }

  @Override
  public void unbind(T target) {
    target.teethhealth_progress_left = null;
    target.teethhealth_progress_middle = null;
    target.teethhealth_progress_right = null;
    target.teethhealth_progress_num = null;
    target.teethhealth_left = null;
    target.teethhealth_middle = null;
    target.teethhealth_right = null;
    target.teethhealth_text = null;
  }
}
