/*
 * Connects the publish screen's layout to AskSendActivity: the constructor fills the nav layout,
 * close image, title and both edit fields, and sends clicks on the close image and the send button
 * to target.onClick. unbind() nulls the fields, removes both listeners and drops target. Calling
 * it twice throws.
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

public class AskSendActivity_ViewBinding<T extends AskSendActivity> implements Unbinder {
  protected T target;

  /**
   * These clickable views are kept so unbind() can remove their listeners. The send button has no
   * activity field, so this is its only reference.
   */
  private View view2131821461;

  private View view2131820736;

  @UiThread
  public AskSendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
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
    target.asksend_question_title = Utils.findRequiredViewAsType(source, R.id.asksend_question_title, "field 'asksend_question_title'", EditText.class);
    target.asksend_question_content = Utils.findRequiredViewAsType(source, R.id.asksend_question_content, "field 'asksend_question_content'", EditText.class);
    // The send button is wired for clicks only and is never assigned to the target, matching the
    // missing field on AskSendActivity.
    view = Utils.findRequiredView(source, R.id.asksend_send, "method 'onClick'");
    view2131820736 = view;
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
    // A cleared target shows the binding was already released, so a second unbind() throws at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_right_image = null;
    target.nav_title = null;
    target.asksend_question_title = null;
    target.asksend_question_content = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    view2131821461.setOnClickListener(null);
    view2131821461 = null;
    view2131820736.setOnClickListener(null);
    view2131820736 = null;

    this.target = null;
  }
}
