/*
 * Connects the twelve view fields of a post row holder to the views of one inflated row and later
 * disconnects them. Each lookup in the constructor checks both the id and the view class,
 * including the custom NineGridlayout and ExpandableTextView. unbind nulls every field in the same
 * order and then drops the holder reference.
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

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * DiscoverCommentAdapter.DiscoverNewViewHolder.
 */
public class DiscoverCommentAdapter$DiscoverNewViewHolder_ViewBinding<T extends DiscoverCommentAdapter.DiscoverNewViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DiscoverCommentAdapter$DiscoverNewViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A view that is missing from the inflated row, or has another class, throws at this point, so
    // all twelve ids must exist in the row layout before this holder can be built.
    target.adapter_discover_avatar = Utils.findRequiredViewAsType(source, R.id.adapter_discover_avatar, "field 'adapter_discover_avatar'", SimpleDraweeView.class);
    target.adapter_discover_name = Utils.findRequiredViewAsType(source, R.id.adapter_discover_name, "field 'adapter_discover_name'", TextView.class);
    // The found view is cast to NineGridlayout, so the layout must use that class or a subclass of
    // it.
    target.adapter_discover_grid = Utils.findRequiredViewAsType(source, R.id.adapter_discover_grid, "field 'adapter_discover_grid'", NineGridlayout.class);
    target.adapter_discover_eptext = Utils.findRequiredViewAsType(source, R.id.adapter_discover_eptext, "field 'adapter_discover_eptext'", ExpandableTextView.class);
    target.adapter_discover_layout = Utils.findRequiredViewAsType(source, R.id.adapter_discover_layout, "field 'adapter_discover_layout'", LinearLayout.class);
    target.adapter_discover_time = Utils.findRequiredViewAsType(source, R.id.adapter_discover_time, "field 'adapter_discover_time'", TextView.class);
    target.adapter_discover_fav = Utils.findRequiredViewAsType(source, R.id.adapter_discover_fav, "field 'adapter_discover_fav'", TextView.class);
    target.adapter_discover_comment = Utils.findRequiredViewAsType(source, R.id.adapter_discover_comment, "field 'adapter_discover_comment'", TextView.class);
    target.adapter_discover_more = Utils.findRequiredViewAsType(source, R.id.adapter_discover_more, "field 'adapter_discover_more'", ImageView.class);
    // Bound as a plain View, which accepts any widget used as the divider.
    target.adapter_discover_lines = Utils.findRequiredViewAsType(source, R.id.adapter_discover_lines, "field 'adapter_discover_lines'", View.class);
    target.adapter_discover_commentsnum_layout = Utils.findRequiredViewAsType(source, R.id.adapter_discover_commentsnum_layout, "field 'adapter_discover_commentsnum_layout'", LinearLayout.class);
    target.adapter_discover_commentsnum = Utils.findRequiredViewAsType(source, R.id.adapter_discover_commentsnum, "field 'adapter_discover_commentsnum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first call sets target to null at its end, so a repeat throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adapter_discover_avatar = null;
    target.adapter_discover_name = null;
    target.adapter_discover_grid = null;
    target.adapter_discover_eptext = null;
    target.adapter_discover_layout = null;
    target.adapter_discover_time = null;
    target.adapter_discover_fav = null;
    target.adapter_discover_comment = null;
    target.adapter_discover_more = null;
    target.adapter_discover_lines = null;
    target.adapter_discover_commentsnum_layout = null;
    target.adapter_discover_commentsnum = null;

    // Dropping the reference last marks this binding as spent and no longer ties the holder to it.
    this.target = null;
  }
}
