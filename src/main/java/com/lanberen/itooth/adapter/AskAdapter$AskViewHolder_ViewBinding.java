/*
 * Binds and releases the views of one ask list row for an AskAdapter.AskViewHolder. The
 * constructor finds each required view by id in the row and assigns it to the matching holder
 * field. unbind clears those same fields and drops the target, so it can succeed only once per
 * binding.
 */
package com.lanberen.itooth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

public class AskAdapter$AskViewHolder_ViewBinding<T extends AskAdapter.AskViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AskAdapter$AskViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view is not of the
    // given class, and it names the quoted field in the message.
    target.ask_question = Utils.findRequiredViewAsType(source, R.id.ask_question, "field 'ask_question'", TextView.class);
    target.ask_avatar = Utils.findRequiredViewAsType(source, R.id.ask_avatar, "field 'ask_avatar'", SimpleDraweeView.class);
    target.ask_name = Utils.findRequiredViewAsType(source, R.id.ask_name, "field 'ask_name'", TextView.class);
    target.ask_reply = Utils.findRequiredViewAsType(source, R.id.ask_reply, "field 'ask_reply'", TextView.class);
    target.ask_time = Utils.findRequiredViewAsType(source, R.id.ask_time, "field 'ask_time'", TextView.class);
    target.ask_tip = Utils.findRequiredViewAsType(source, R.id.ask_tip, "field 'ask_tip'", TextView.class);
    target.ask_doctor_layout = Utils.findRequiredViewAsType(source, R.id.ask_doctor_layout, "field 'ask_doctor_layout'", RelativeLayout.class);
    target.ask_question_bg = Utils.findRequiredViewAsType(source, R.id.ask_question_bg, "field 'ask_question_bg'", LinearLayout.class);
    target.ask_layout = Utils.findRequiredViewAsType(source, R.id.ask_layout, "field 'ask_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ask_question = null;
    target.ask_avatar = null;
    target.ask_name = null;
    target.ask_reply = null;
    target.ask_time = null;
    target.ask_tip = null;
    target.ask_doctor_layout = null;
    target.ask_question_bg = null;
    target.ask_layout = null;

    this.target = null;
  }
}
