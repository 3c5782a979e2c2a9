/*
 * Connects UpdateBabyNameActivity's annotated fields to views in the source layout and routes
 * back-arrow and commit clicks to its onClick. The constructor looks up each view and installs the
 * listeners; unbind later nulls the fields, detaches both listeners and clears the target, and may
 * run only once.
 */
package com.lanberen.itooth.activity.login;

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
import com.lanberen.itooth.myview.ClearEditText;

public class UpdateBabyNameActivity_ViewBinding<T extends UpdateBabyNameActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the views that received listeners so unbind can detach them; the commit button has no
   * field on the activity, so this is its only reference.
   */
  private View view2131821460;

  private View view2131820983;

  @UiThread
  public UpdateBabyNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // A missing required view makes the lookup fail with a message naming the field, so the layout
    // must contain every bound id.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // The debouncing listener drops repeat clicks that come in quick succession, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.updatebabyinfo_nickname = Utils.findRequiredViewAsType(source, R.id.updatebabyinfo_nickname, "field 'updatebabyinfo_nickname'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.updatebabyinfo_commit, "method 'onClick'");
    view2131820983 = view;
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
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.updatebabyinfo_nickname = null;

    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131820983.setOnClickListener(null);
    view2131820983 = null;

    this.target = null;
  }
}
