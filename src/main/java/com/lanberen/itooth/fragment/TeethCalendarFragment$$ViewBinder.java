/*
 * Binds the calendar fragment's five views by id into its fields, and routes taps on its two
 * paging arrows to the fragment's onClick, for Butter Knife's @Bind and @OnClick. bind must run
 * before the fragment uses any of those fields, and unbind clears them again.
 */
package com.lanberen.itooth.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanberen.itooth.R;

public class TeethCalendarFragment$$ViewBinder<T extends com.lanberen.itooth.fragment.TeethCalendarFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field or method in the error Butter Knife raises when a required
    // view is missing from the layout.
    view = finder.findRequiredView(source, R.id.teethcalendar_grid, "field 'teethcalendar_grid'");
    target.teethcalendar_grid = finder.castView(view, R.id.teethcalendar_grid, "field 'teethcalendar_grid'");
    view = finder.findRequiredView(source, R.id.teethcalendar_text, "field 'teethcalendar_text'");
    target.teethcalendar_text = finder.castView(view, R.id.teethcalendar_text, "field 'teethcalendar_text'");
    view = finder.findRequiredView(source, R.id.teethcalendar_date, "field 'teethcalendar_date'");
    target.teethcalendar_date = finder.castView(view, R.id.teethcalendar_date, "field 'teethcalendar_date'");
    view = finder.findRequiredView(source, R.id.teethcalendar_down, "field 'teethcalendar_down' and method 'onClick'");
    target.teethcalendar_down = finder.castView(view, R.id.teethcalendar_down, "field 'teethcalendar_down'");
    // Both arrows share one onClick, and the fragment tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.teethcalendar_up, "field 'teethcalendar_up' and method 'onClick'");
    target.teethcalendar_up = finder.castView(view, R.id.teethcalendar_up, "field 'teethcalendar_up'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Setting the fields to null drops the fragment's references to a destroyed view hierarchy.
    target.teethcalendar_grid = null;
    target.teethcalendar_text = null;
    target.teethcalendar_date = null;
    target.teethcalendar_down = null;
    target.teethcalendar_up = null;
  }
}
