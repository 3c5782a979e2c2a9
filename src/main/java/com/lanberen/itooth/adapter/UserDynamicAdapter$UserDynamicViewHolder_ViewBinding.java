/*
 * Links four view fields of a UserDynamicViewHolder to the views with matching ids inside a row,
 * and clears them again on unbind. The constructor's lookups throw if an id is missing or the view
 * has a different type, and the quoted field name appears in that error message.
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

public class UserDynamicAdapter$UserDynamicViewHolder_ViewBinding<T extends UserDynamicAdapter.UserDynamicViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UserDynamicAdapter$UserDynamicViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.adapter_dynamic_avatar = Utils.findRequiredViewAsType(source, R.id.adapter_dynamic_avatar, "field 'adapter_dynamic_avatar'", SimpleDraweeView.class);
    target.adapter_dynamic_like = Utils.findRequiredViewAsType(source, R.id.adapter_dynamic_like, "field 'adapter_dynamic_like'", TextView.class);
    target.adapter_dynamic_name = Utils.findRequiredViewAsType(source, R.id.adapter_dynamic_name, "field 'adapter_dynamic_name'", TextView.class);
    target.adapter_dynamic_time = Utils.findRequiredViewAsType(source, R.id.adapter_dynamic_time, "field 'adapter_dynamic_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adapter_dynamic_avatar = null;
    target.adapter_dynamic_like = null;
    target.adapter_dynamic_name = null;
    target.adapter_dynamic_time = null;

    this.target = null;
  }
}
