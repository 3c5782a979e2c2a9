/*
 * Connects OnlineQuestionActivity's fields to the views of its layout and its back and submit
 * buttons to its onClick; the constructor does every lookup at bind time and unbind undoes them
 * once. Each lookup fails with an error naming the field when the view id is missing, and the two
 * clickable views are kept only so unbind can detach their listeners.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

/**
 * Butter Knife binder. It assigns the nav views, the message field and list, and routes back and
 * submit clicks to target.onClick.
 */
public class OnlineQuestionActivity_ViewBinding<T extends OnlineQuestionActivity> implements Unbinder {
  /**
   * Set until unbind; null afterwards is how a second unbind is detected.
   */
  protected T target;

  private View viewBack;

  private View viewCommit;

  @UiThread
  public OnlineQuestionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_top_layout = Utils.findRequiredView(source, R.id.nav_top_layout, "field 'nav_top_layout'");
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    viewBack = view;
    // The debouncing listener drops a tap that comes before an earlier debounced tap has been
    // handled, and this is shared across all such views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.feedback_edit = Utils.findRequiredViewAsType(source, R.id.feedback_edit, "field 'feedback_edit'", EditText.class);
    target.feedback_listview = Utils.findRequiredViewAsType(source, R.id.feedback_listview, "field 'feedback_listview'", ListView.class);
    // Bound for the click only, so the activity has no field for the submit button.
    view = Utils.findRequiredView(source, R.id.feedback_commit, "method 'onClick'");
    viewCommit = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_top_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.feedback_edit = null;
    target.feedback_listview = null;

    // Clearing the listeners leaves the views no reference to the target through them.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;

    this.target = null;
  }
}
