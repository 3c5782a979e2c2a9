/*
 * Binds AboutActivity's four view fields by id and sends clicks on the back arrow, the only
 * clickable view, to AboutActivity.onClick. unbind clears the fields and that listener, and throws
 * if it is called a second time.
 */
package com.lanberen.itooth.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  private View view2131821460;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The back arrow is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three text views are bound as fields only and get no listener.
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.about_version = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'about_version'", TextView.class);
    target.about_protocal = Utils.findRequiredViewAsType(source, R.id.about_protocal, "field 'about_protocal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target being null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.nav_title = null;
    target.about_version = null;
    target.about_protocal = null;

    // Detaching the listener lets the anonymous class release target.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;

    this.target = null;
  }
}
