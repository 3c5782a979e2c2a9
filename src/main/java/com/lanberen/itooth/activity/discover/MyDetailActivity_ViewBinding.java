/*
 * Binds views from a source layout into fields of a MyDetailActivity target and sends clicks on
 * the left and right navigation images and the add button to the target's onClick. The constructor
 * looks up each required view by id and casts it to the field's type. It keeps the three clickable
 * views in private fields so unbind can later detach their listeners. unbind clears the target's
 * view fields, removes those listeners and drops the target reference, so it works only once.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;

public class MyDetailActivity_ViewBinding<T extends MyDetailActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners.
   */
  private View view2131821460;

  private View view2131821461;

  private View view2131820909;

  @UiThread
  public MyDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and appears in the error raised when
    // source lacks this id.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // A debouncing listener ignores a click that follows another too quickly, so a double tap
    // reaches onClick once; all three views share onClick, which must tell them apart by the view
    // it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nav_right_image, "field 'nav_right_image' and method 'onClick'");
    target.nav_right_image = Utils.castView(view, R.id.nav_right_image, "field 'nav_right_image'", ImageView.class);
    view2131821461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_right_image_num = Utils.findRequiredViewAsType(source, R.id.nav_right_image_num, "field 'nav_right_image_num'", TextView.class);
    target.mydetail_rv = Utils.findRequiredViewAsType(source, R.id.mydetail_rv, "field 'mydetail_rv'", RecyclerView.class);
    target.mydetail_swipy = Utils.findRequiredViewAsType(source, R.id.mydetail_swipy, "field 'mydetail_swipy'", SwipyRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.mydetail_add, "field 'mydetail_add' and method 'onClick'");
    target.mydetail_add = Utils.castView(view, R.id.mydetail_add, "field 'mydetail_add'", FloatingActionButton.class);
    view2131820909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nodata_mydetail_layout = Utils.findRequiredViewAsType(source, R.id.nodata_mydetail_layout, "field 'nodata_mydetail_layout'", LinearLayout.class);
    target.nodata_text = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'nodata_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.nav_title = null;
    target.nav_right_image = null;
    target.nav_right_image_num = null;
    target.mydetail_rv = null;
    target.mydetail_swipy = null;
    target.mydetail_add = null;
    target.nodata_mydetail_layout = null;
    target.nodata_text = null;

    // The anonymous listeners capture the target, so removing them stops the views from reaching
    // the activity.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821461.setOnClickListener(null);
    view2131821461 = null;
    view2131820909.setOnClickListener(null);
    view2131820909 = null;

    // Cleared last so the null check above rejects any later call.
    this.target = null;
  }
}
