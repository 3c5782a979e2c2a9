/*
 * Connects WebActivity's annotated fields to the views in its layout and routes clicks on the
 * three clickable views to WebActivity.onClick. The constructor looks up each view by id and fails
 * if one is missing or of the wrong type. It keeps the clickable views so that unbind can remove
 * their listeners. unbind clears every field it set along with those listeners, and it may run
 * only once.
 */
package com.lanberen.itooth.activity.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class WebActivity_ViewBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  private View view2131821460;

  private View view2131821461;

  private View view2131821462;

  /**
   * source must hold every id used below; findRequiredView throws instead of returning null, and
   * the quoted text names the field in that error.
   */
  @UiThread
  public WebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // DebouncingOnClickListener drops a click that follows another before the first has been
    // reset, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The right close icon shares the same onClick as the back arrow.
    view = Utils.findRequiredView(source, R.id.nav_right_image, "field 'nav_right_image' and method 'onClick'");
    target.nav_right_image = Utils.castView(view, R.id.nav_right_image, "field 'nav_right_image'", ImageView.class);
    view2131821461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nav_right_text, "field 'nav_right_text' and method 'onClick'");
    target.nav_right_text = Utils.castView(view, R.id.nav_right_text, "field 'nav_right_text'", TextView.class);
    view2131821462 = view;
    // This is the third and last listener; unbind must detach it together with the other two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.web_webview = Utils.findRequiredViewAsType(source, R.id.web_webview, "field 'web_webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.nav_right_image = null;
    target.nav_title = null;
    target.nav_right_text = null;
    target.web_webview = null;

    // Removing the listeners stops the anonymous classes from holding on to target after
    // unbinding.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821461.setOnClickListener(null);
    view2131821461 = null;
    view2131821462.setOnClickListener(null);
    view2131821462 = null;

    this.target = null;
  }
}
