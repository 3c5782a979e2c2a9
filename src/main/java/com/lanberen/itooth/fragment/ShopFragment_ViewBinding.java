/*
 * Wires ShopFragment's views for ButterKnife. The constructor looks up the WebView and back-arrow
 * views, where a missing id throws, and routes back-arrow clicks to target.onClick. unbind
 * reverses this and can run only once.
 */
package com.lanberen.itooth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class ShopFragment_ViewBinding<T extends ShopFragment> implements Unbinder {
  protected T target;

  private View fragmentShopBackView;

  @UiThread
  public ShopFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.fragment_shop_webview = Utils.findRequiredViewAsType(source, R.id.fragment_shop_webview, "field 'fragment_shop_webview'", WebView.class);
    view = Utils.findRequiredView(source, R.id.fragment_shop_back, "field 'fragment_shop_back' and method 'onClick'");
    target.fragment_shop_back = Utils.castView(view, R.id.fragment_shop_back, "field 'fragment_shop_back'", ImageView.class);
    fragmentShopBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so each tap triggers onClick at most
    // once.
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
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragment_shop_webview = null;
    target.fragment_shop_back = null;

    // The listener is detached so the view no longer holds a reference to the fragment.
    fragmentShopBackView.setOnClickListener(null);
    fragmentShopBackView = null;

    this.target = null;
  }
}
