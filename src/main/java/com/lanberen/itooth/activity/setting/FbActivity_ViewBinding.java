/*
 * Binds FbActivity's back arrow, title, save text and feedback box by id, and routes clicks on the
 * arrow and the save text to FbActivity.onClick. The constructor throws if any id is absent or of
 * the wrong type. unbind clears the fields and both listeners once, and throws on a second call.
 */
package com.lanberen.itooth.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class FbActivity_ViewBinding<T extends FbActivity> implements Unbinder {
  protected T target;

  private View view2131821460;

  private View view2131821462;

  @UiThread
  public FbActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // Debounced, so a rapid double tap on the arrow calls onClick once.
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
    // Also debounced, which helps keep a quick double tap on save from sending the feedback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The feedback box is a field only, read by FbActivity when it sends.
    target.feedback_edittext = Utils.findRequiredViewAsType(source, R.id.feedback_edittext, "field 'feedback_edittext'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target being null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.nav_title = null;
    target.nav_right_text = null;
    target.feedback_edittext = null;

    // Both listeners are detached so their anonymous classes no longer hold target.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821462.setOnClickListener(null);
    view2131821462 = null;

    this.target = null;
  }
}
