/*
 * Binds CountryActivity's annotated view fields from a source view and wires the back image's
 * click to target.onClick through a DebouncingOnClickListener. unbind reverses this by nulling
 * each bound field, detaching the click listener and dropping the target, and a second unbind
 * throws IllegalStateException. The constructor has to run before the activity reads any of these
 * fields.
 */
package com.lanberen.itooth.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.LetterIndicatorView;

public class CountryActivity_ViewBinding<T extends CountryActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back image separately so unbind can remove its listener after the target's field has
   * been nulled.
   */
  private View view2131821460;

  @UiThread
  public CountryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the required view is missing
    // or of the wrong type.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // Found once as a plain View because the same view fills the field and also receives the click
    // listener.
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
    target.country_rv = Utils.findRequiredViewAsType(source, R.id.country_rv, "field 'country_rv'", RecyclerView.class);
    target.country_letter = Utils.findRequiredViewAsType(source, R.id.country_letter, "field 'country_letter'", LetterIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; repeating it is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.country_rv = null;
    target.country_letter = null;

    view2131821460.setOnClickListener(null);
    view2131821460 = null;

    this.target = null;
  }
}
