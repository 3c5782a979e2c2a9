/*
 * Binds WemartFragment's WebView and back ImageView by id, then on unbind nulls both fields and
 * the stored target. Calling unbind after the bindings are cleared throws IllegalStateException.
 */
package com.lanberen.itooth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class WemartFragment_ViewBinding<T extends WemartFragment> implements Unbinder {
  protected T target;

  @UiThread
  public WemartFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is not of the given class.
    target.fragment_shop_webview = Utils.findRequiredViewAsType(source, R.id.fragment_shop_webview, "field 'fragment_shop_webview'", WebView.class);
    target.fragment_shop_back = Utils.findRequiredViewAsType(source, R.id.fragment_shop_back, "field 'fragment_shop_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragment_shop_webview = null;
    target.fragment_shop_back = null;

    this.target = null;
  }
}
