/*
 * Connects PointsActivity's fields and click handler to views found under a given root view. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it on
 * the target. For the four clickable views it keeps the view and sets a listener that forwards to
 * target.onClick. unbind clears the target's fields, removes those listeners and drops the target,
 * and a second call throws IllegalStateException.
 */
package com.lanberen.itooth.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.StickyNavLayout;

public class PointsActivity_ViewBinding<T extends PointsActivity> implements Unbinder {
  /**
   * Null after unbind; unbind checks it to detect a second call.
   */
  protected T target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners.
   */
  private View view2131820935;

  private View view2131820936;

  private View view2131821460;

  private View view2131820934;

  @UiThread
  public PointsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description ends up in the error raised when a required view is missing or has
    // the wrong type.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // DebouncingOnClickListener ignores further clicks in quick succession, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.points_nav = Utils.findRequiredViewAsType(source, R.id.points_nav, "field 'points_nav'", StickyNavLayout.class);
    target.point_listview = Utils.findRequiredViewAsType(source, R.id.point_listview, "field 'point_listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.point_todaypoints, "field 'point_todaypoints' and method 'onClick'");
    target.point_todaypoints = Utils.castView(view, R.id.point_todaypoints, "field 'point_todaypoints'", TextView.class);
    view2131820935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_historypoints, "field 'point_historypoints' and method 'onClick'");
    target.point_historypoints = Utils.castView(view, R.id.point_historypoints, "field 'point_historypoints'", TextView.class);
    view2131820936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.point_total1 = Utils.findRequiredViewAsType(source, R.id.point_total1, "field 'point_total1'", TextView.class);
    target.point_total2 = Utils.findRequiredViewAsType(source, R.id.point_total2, "field 'point_total2'", TextView.class);
    target.point_today = Utils.findRequiredViewAsType(source, R.id.point_today, "field 'point_today'", TextView.class);
    target.id_listempty = Utils.findRequiredViewAsType(source, R.id.id_listempty, "field 'id_listempty'", TextView.class);
    // point_rule has no field in the activity, so this view is stored only for its listener.
    view = Utils.findRequiredView(source, R.id.point_rule, "method 'onClick'");
    view2131820934 = view;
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
    // A second call fails here instead of calling setOnClickListener on views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.points_nav = null;
    target.point_listview = null;
    target.point_todaypoints = null;
    target.point_historypoints = null;
    target.point_total1 = null;
    target.point_total2 = null;
    target.point_today = null;
    target.id_listempty = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131820935.setOnClickListener(null);
    view2131820935 = null;
    view2131820936.setOnClickListener(null);
    view2131820936 = null;
    view2131820934.setOnClickListener(null);
    view2131820934 = null;

    this.target = null;
  }
}
