/*
 * Fills the eight view fields of a comment row holder from one inflated row and empties them
 * again. The constructor resolves each id under source with a type check. unbind sets every field
 * back to null and forgets the holder, so the holder is filled once and then cleared once, in that
 * order.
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
import com.lanberen.module_emoji.EmojiconTextView;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * DiscoverCommentAdapter.DiscoverCommentViewHolder.
 */
public class DiscoverCommentAdapter$DiscoverCommentViewHolder_ViewBinding<T extends DiscoverCommentAdapter.DiscoverCommentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DiscoverCommentAdapter$DiscoverCommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent from the row or the view has another
    // class. A layout change that drops or retypes one of these views therefore fails when the
    // holder is created, not later when it is bound.
    target.adapter_discoverdetail_layout = Utils.findRequiredViewAsType(source, R.id.adapter_discoverdetail_layout, "field 'adapter_discoverdetail_layout'", LinearLayout.class);
    target.adapter_discoverdetail_avatar = Utils.findRequiredViewAsType(source, R.id.adapter_discoverdetail_avatar, "field 'adapter_discoverdetail_avatar'", SimpleDraweeView.class);
    target.adapter_discoverdetail_name = Utils.findRequiredViewAsType(source, R.id.adapter_discoverdetail_name, "field 'adapter_discoverdetail_name'", TextView.class);
    target.adapter_discoverdetail_time = Utils.findRequiredViewAsType(source, R.id.adapter_discoverdetail_time, "field 'adapter_discoverdetail_time'", TextView.class);
    target.adapter_discoverdetail_reply = Utils.findRequiredViewAsType(source, R.id.adapter_discoverdetail_reply, "field 'adapter_discoverdetail_reply'", EmojiconTextView.class);
    target.adapter_discoverdetail_replyother = Utils.findRequiredViewAsType(source, R.id.adapter_discoverdetail_replyother, "field 'adapter_discoverdetail_replyother'", EmojiconTextView.class);
    target.adapter_discoverdetail_sendreply = Utils.findRequiredViewAsType(source, R.id.adapter_discoverdetail_sendreply, "field 'adapter_discoverdetail_sendreply'", ImageView.class);
    // The divider is bound as a plain View, so any view class in the layout passes the type check.
    target.adapter_discoverdetail_lines = Utils.findRequiredViewAsType(source, R.id.adapter_discoverdetail_lines, "field 'adapter_discoverdetail_lines'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind leaves target null, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adapter_discoverdetail_layout = null;
    target.adapter_discoverdetail_avatar = null;
    target.adapter_discoverdetail_name = null;
    target.adapter_discoverdetail_time = null;
    target.adapter_discoverdetail_reply = null;
    target.adapter_discoverdetail_replyother = null;
    target.adapter_discoverdetail_sendreply = null;
    target.adapter_discoverdetail_lines = null;

    this.target = null;
  }
}
