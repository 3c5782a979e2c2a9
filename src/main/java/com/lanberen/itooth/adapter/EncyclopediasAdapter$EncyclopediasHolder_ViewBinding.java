/*
 * Binds the banner image and banner text views of an EncyclopediasHolder, looking them up by id in
 * the row view, and clears both fields again in unbind.
 */
package com.lanberen.itooth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

public class EncyclopediasAdapter$EncyclopediasHolder_ViewBinding<T extends EncyclopediasAdapter.EncyclopediasHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EncyclopediasAdapter$EncyclopediasHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field name is used in that error message.
    target.frag_discover_bannerimageview = Utils.findRequiredViewAsType(source, R.id.frag_discover_bannerimageview, "field 'frag_discover_bannerimageview'", SimpleDraweeView.class);
    target.frag_discover_bannertext = Utils.findRequiredViewAsType(source, R.id.frag_discover_bannertext, "field 'frag_discover_bannertext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frag_discover_bannerimageview = null;
    target.frag_discover_bannertext = null;

    // Dropping the holder reference is what marks this binding as cleared.
    this.target = null;
  }
}
