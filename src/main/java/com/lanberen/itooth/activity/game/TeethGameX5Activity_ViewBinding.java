/*
 * Finds the activity's two views by id in the given root view, stores them in its fields, and
 * clears them again on unbind.
 */
package com.lanberen.itooth.activity.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.tencent.smtt.sdk.WebView;

public class TeethGameX5Activity_ViewBinding<T extends TeethGameX5Activity> implements Unbinder {
  protected T target;

  @UiThread
  public TeethGameX5Activity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    target.web_webview = Utils.findRequiredViewAsType(source, R.id.web_webview, "field 'web_webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.web_webview = null;

    this.target = null;
  }
}
