/*
 * Binds the join-group screen's views to fields of a JoinGroupActivity and sends clicks on the
 * left navigation image and the join button to its onClick. The constructor looks up each required
 * view inside source and keeps the two clickable views so unbind can later detach their listeners.
 * unbind clears every field, and any later call throws.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class JoinGroupActivity_ViewBinding<T extends JoinGroupActivity> implements Unbinder {
  protected T target;

  private View view2131821460;

  private View view2131820861;

  @UiThread
  public JoinGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // This view needs both a field and a click handler, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.joingroup_number = Utils.findRequiredViewAsType(source, R.id.joingroup_number, "field 'joingroup_number'", EditText.class);
    // The join button only gets a click handler and no field, so it is stored just for unbind.
    view = Utils.findRequiredView(source, R.id.joingroup_join, "method 'onClick'");
    view2131820861 = view;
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
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.joingroup_number = null;

    // Removing the listeners drops the anonymous classes' references to target.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131820861.setOnClickListener(null);
    view2131820861 = null;

    this.target = null;
  }
}
