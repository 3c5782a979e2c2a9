/*
 * Connects the detail screen's layout to its activity: the constructor looks up each view in
 * source, stores it in the matching field of target, and sends clicks on the left nav image, the
 * right nav text and the reply view to target.onClick. unbind() undoes this by nulling the fields,
 * removing the three click listeners and dropping target. The constructor is meant to run on the
 * UI thread once per target. Each binder can be unbound only once.
 */
package com.lanberen.itooth.activity.discover;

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

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;

public class AskDetailActivity_ViewBinding<T extends AskDetailActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here so unbind() can remove their listeners after the
   * target's fields are already cleared.
   */
  private View view2131821460;

  private View view2131821462;

  private View view2131820730;

  @UiThread
  public AskDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // If the id is missing from source, the lookup fails, and the quoted description appears in
    // that error. The same description also names the onClick method that relies on the view.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // Clicks pass through butterknife's debouncing listener, which drops a click that arrives
    // right after another, before being handed to the shared onClick switch in the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_right_text, "field 'nav_right_text' and method 'onClick'");
    target.nav_right_text = Utils.castView(view, R.id.nav_right_text, "field 'nav_right_text'", TextView.class);
    view2131821462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.askdetail_swipy = Utils.findRequiredViewAsType(source, R.id.askdetail_swipy, "field 'askdetail_swipy'", SwipyRefreshLayout.class);
    target.askdetail_rv = Utils.findRequiredViewAsType(source, R.id.askdetail_rv, "field 'askdetail_rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.askdetail_reply, "field 'askdetail_reply' and method 'onClick'");
    target.askdetail_reply = Utils.castView(view, R.id.askdetail_reply, "field 'askdetail_reply'", TextView.class);
    view2131820730 = view;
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
    // A null target means unbind() already ran, so a second call throws instead of failing later
    // on the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_right_text = null;
    target.nav_title = null;
    target.askdetail_swipy = null;
    target.askdetail_rv = null;
    target.askdetail_reply = null;

    // Listeners are removed so the views, which may outlive the binding, no longer hold the
    // anonymous listeners and through them the activity.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821462.setOnClickListener(null);
    view2131821462 = null;
    view2131820730.setOnClickListener(null);
    view2131820730 = null;

    this.target = null;
  }
}
