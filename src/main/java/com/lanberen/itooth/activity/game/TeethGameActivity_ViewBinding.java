/*
 * Butter Knife binding for TeethGameActivity: the constructor finds nav_layout and web_webview in
 * the given view and stores them in the activity's fields, and unbind clears them.
 */
package com.lanberen.itooth.activity.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class TeethGameActivity_ViewBinding<T extends TeethGameActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeethGameActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type, and the message names the
    // field.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    target.web_webview = Utils.findRequiredViewAsType(source, R.id.web_webview, "field 'web_webview'", WebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.web_webview = null;

    this.target = null;
  }
}
