/*
 * Connects the reply screen's layout to AskReplyActivity: the constructor fills the nav layout,
 * close image, title, question text and edit field, and sends clicks on the close image and the
 * commit button to target.onClick. unbind() nulls those fields, removes both listeners and drops
 * target. A second unbind() throws.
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

public class AskReplyActivity_ViewBinding<T extends AskReplyActivity> implements Unbinder {
  protected T target;

  /**
   * Both clickable views are held here, because the commit button has no field in the activity
   * through which its listener could be removed.
   */
  private View view2131821461;

  private View view2131820733;

  @UiThread
  public AskReplyActivity_ViewBinding(final T target, View source) {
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
    target.askreply_question = Utils.findRequiredViewAsType(source, R.id.askreply_question, "field 'askreply_question'", TextView.class);
    target.askreply_edit = Utils.findRequiredViewAsType(source, R.id.askreply_edit, "field 'askreply_edit'", EditText.class);
    // The commit button is looked up only so its click can be wired; it is not stored on the
    // target.
    view = Utils.findRequiredView(source, R.id.askreply_commit, "method 'onClick'");
    view2131820733 = view;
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
    // A null target means unbind() already ran, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_right_image = null;
    target.nav_title = null;
    target.askreply_question = null;
    target.askreply_edit = null;

    // Removing the listeners breaks the link from the views back to the activity through the
    // anonymous listener classes.
    view2131821461.setOnClickListener(null);
    view2131821461 = null;
    view2131820733.setOnClickListener(null);
    view2131820733 = null;

    this.target = null;
  }
}
