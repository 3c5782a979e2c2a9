/*
 * Connects the calendar fragment's annotated fields to views found in its layout, and sends clicks
 * on both paging arrows to the fragment's onClick through debouncing listeners. unbind reverses
 * this by nulling the fields and removing the listeners. It may run only once, and a second call
 * throws.
 */
package com.lanberen.itooth.fragment.teethinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class TeethCalendarFragment_ViewBinding<T extends TeethCalendarFragment> implements Unbinder {
  protected T target;

  /**
   * The arrow views are kept here so that unbind can remove their listeners after the fragment
   * fields have been set to null.
   */
  private View teethcalendarDownView;

  private View teethcalendarUpView;

  @UiThread
  public TeethCalendarFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.teethcalendar_grid = Utils.findRequiredViewAsType(source, R.id.teethcalendar_grid, "field 'teethcalendar_grid'", GridView.class);
    target.teethcalendar_date = Utils.findRequiredViewAsType(source, R.id.teethcalendar_date, "field 'teethcalendar_date'", TextView.class);
    // The down arrow is both a bound field and a click source, so it is looked up as a plain view
    // first and then cast.
    view = Utils.findRequiredView(source, R.id.teethcalendar_down, "field 'teethcalendar_down' and method 'onClick'");
    target.teethcalendar_down = Utils.castView(view, R.id.teethcalendar_down, "field 'teethcalendar_down'", ImageView.class);
    teethcalendarDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teethcalendar_up, "field 'teethcalendar_up' and method 'onClick'");
    target.teethcalendar_up = Utils.castView(view, R.id.teethcalendar_up, "field 'teethcalendar_up'", ImageView.class);
    teethcalendarUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.teethcalendar_today_layout = Utils.findRequiredViewAsType(source, R.id.teethcalendar_today_layout, "field 'teethcalendar_today_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target being null marks bindings already cleared, so a second unbind call fails at this
    // point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.teethcalendar_grid = null;
    target.teethcalendar_date = null;
    target.teethcalendar_down = null;
    target.teethcalendar_up = null;
    target.teethcalendar_today_layout = null;

    teethcalendarDownView.setOnClickListener(null);
    teethcalendarDownView = null;
    teethcalendarUpView.setOnClickListener(null);
    teethcalendarUpView = null;

    this.target = null;
  }
}
