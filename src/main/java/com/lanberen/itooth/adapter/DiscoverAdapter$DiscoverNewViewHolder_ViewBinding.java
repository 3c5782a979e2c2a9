/*
 * Looks up the twelve child views of a post row by id and assigns them to the matching fields of a
 * DiscoverNewViewHolder, then clears them again on unbind. The constructor runs on the UI thread
 * for each inflated row, before the adapter binds any data into those fields. unbind is valid once
 * per binding, because it nulls target and a repeat call throws.
 */
package com.lanberen.itooth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ExpandableTextView;
import com.lanberen.itooth.myview.NineGridlayout;

public class DiscoverAdapter$DiscoverNewViewHolder_ViewBinding<T extends DiscoverAdapter.DiscoverNewViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DiscoverAdapter$DiscoverNewViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup passes its field name in the message. A layout that lacks the id, or holds a
    // view of another type, then fails here at construction with that name, rather than later in
    // onBindViewHolder with a null field.
    target.adapter_discover_layout = Utils.findRequiredViewAsType(source, R.id.adapter_discover_layout, "field 'adapter_discover_layout'", LinearLayout.class);
    target.adapter_discover_avatar = Utils.findRequiredViewAsType(source, R.id.adapter_discover_avatar, "field 'adapter_discover_avatar'", SimpleDraweeView.class);
    target.adapter_discover_name = Utils.findRequiredViewAsType(source, R.id.adapter_discover_name, "field 'adapter_discover_name'", TextView.class);
    target.adapter_discover_time = Utils.findRequiredViewAsType(source, R.id.adapter_discover_time, "field 'adapter_discover_time'", TextView.class);
    target.adapter_discover_public = Utils.findRequiredViewAsType(source, R.id.adapter_discover_public, "field 'adapter_discover_public'", ImageView.class);
    target.adapter_discover_eptext = Utils.findRequiredViewAsType(source, R.id.adapter_discover_eptext, "field 'adapter_discover_eptext'", ExpandableTextView.class);
    target.adapter_discover_grid = Utils.findRequiredViewAsType(source, R.id.adapter_discover_grid, "field 'adapter_discover_grid'", NineGridlayout.class);
    target.adapter_discover_fav = Utils.findRequiredViewAsType(source, R.id.adapter_discover_fav, "field 'adapter_discover_fav'", TextView.class);
    target.adapter_discover_comment = Utils.findRequiredViewAsType(source, R.id.adapter_discover_comment, "field 'adapter_discover_comment'", TextView.class);
    target.adapter_discover_more = Utils.findRequiredViewAsType(source, R.id.adapter_discover_more, "field 'adapter_discover_more'", ImageView.class);
    // The divider is kept as a plain View, so it is looked up without a type check; the adapter
    // only toggles its visibility.
    target.adapter_discover_lines = Utils.findRequiredView(source, R.id.adapter_discover_lines, "field 'adapter_discover_lines'");
    target.adapter_discover_groupname = Utils.findRequiredViewAsType(source, R.id.adapter_discover_groupname, "field 'adapter_discover_groupname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the holder's references to the row's views, so a holder that
    // outlives its row keeps none of them.
    target.adapter_discover_layout = null;
    target.adapter_discover_avatar = null;
    target.adapter_discover_name = null;
    target.adapter_discover_time = null;
    target.adapter_discover_public = null;
    target.adapter_discover_eptext = null;
    target.adapter_discover_grid = null;
    target.adapter_discover_fav = null;
    target.adapter_discover_comment = null;
    target.adapter_discover_more = null;
    target.adapter_discover_lines = null;
    target.adapter_discover_groupname = null;

    // Clearing target last is what makes a second unbind hit the exception above instead of
    // nulling the fields again.
    this.target = null;
  }
}
