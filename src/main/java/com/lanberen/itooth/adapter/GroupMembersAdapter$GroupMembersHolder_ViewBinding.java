/*
 * Finds the avatar, name, description and layout views of a GroupMembersHolder by id in its row
 * view, stores them in the holder's fields, and sets all four back to null in unbind. Binding must
 * happen before the adapter uses the fields. Unbind is allowed only once per binding.
 */
package com.lanberen.itooth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

public class GroupMembersAdapter$GroupMembersHolder_ViewBinding<T extends GroupMembersAdapter.GroupMembersHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GroupMembersAdapter$GroupMembersHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the expected class. The quoted
    // text names the field in that error.
    target.adapter_mygroup_avatar = Utils.findRequiredViewAsType(source, R.id.adapter_mygroup_avatar, "field 'adapter_mygroup_avatar'", SimpleDraweeView.class);
    target.adapter_group_name = Utils.findRequiredViewAsType(source, R.id.adapter_group_name, "field 'adapter_group_name'", TextView.class);
    target.adapter_group_desp = Utils.findRequiredViewAsType(source, R.id.adapter_group_desp, "field 'adapter_group_desp'", TextView.class);
    target.adapter_mygroup_layout = Utils.findRequiredViewAsType(source, R.id.adapter_mygroup_layout, "field 'adapter_mygroup_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target reference doubles as the "still bound" flag. A null target means unbind already
    // ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adapter_mygroup_avatar = null;
    target.adapter_group_name = null;
    target.adapter_group_desp = null;
    target.adapter_mygroup_layout = null;

    // Clearing target after nulling the fields makes any later unbind call fail fast.
    this.target = null;
  }
}
