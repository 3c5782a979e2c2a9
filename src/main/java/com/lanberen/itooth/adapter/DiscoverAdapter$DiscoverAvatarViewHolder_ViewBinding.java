/*
 * Wires the two views of an author header row into a DiscoverAvatarViewHolder: the constructor
 * looks each one up by id in the row's root view and stores it in the holder's field. unbind later
 * clears those fields and the stored holder, so it must follow the constructor and can run only
 * once.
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

public class DiscoverAdapter$DiscoverAvatarViewHolder_ViewBinding<T extends DiscoverAdapter.DiscoverAvatarViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DiscoverAdapter$DiscoverAvatarViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.adapter_discover_image = Utils.findRequiredViewAsType(source, R.id.adapter_discover_image, "field 'adapter_discover_image'", SimpleDraweeView.class);
    target.adapter_discover_imagename = Utils.findRequiredViewAsType(source, R.id.adapter_discover_imagename, "field 'adapter_discover_imagename'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adapter_discover_image = null;
    target.adapter_discover_imagename = null;

    this.target = null;
  }
}
