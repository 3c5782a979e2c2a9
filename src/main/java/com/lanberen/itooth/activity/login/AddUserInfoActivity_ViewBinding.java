/*
 * Butter Knife binding for AddUserInfoActivity. The constructor finds each required view in
 * source, assigns the activity's fields and routes clicks on the avatar, register and close views
 * through a DebouncingOnClickListener to target.onClick. Each clickable view is also kept in a
 * field so that unbind can detach its listener.
 */
package com.lanberen.itooth.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ClearEditText;

public class AddUserInfoActivity_ViewBinding<T extends AddUserInfoActivity> implements Unbinder {
  /**
   * The bound activity; it is null after unbind, which makes a second unbind throw.
   */
  protected T target;

  private View view2131820723;

  private View view2131820727;

  private View view2131820722;

  @UiThread
  public AddUserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.adduserinfo_avatar, "field 'adduserinfo_avatar' and method 'onClick'");
    target.adduserinfo_avatar = Utils.castView(view, R.id.adduserinfo_avatar, "field 'adduserinfo_avatar'", SimpleDraweeView.class);
    view2131820723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.adduserinfo_nickname = Utils.findRequiredViewAsType(source, R.id.adduserinfo_nickname, "field 'adduserinfo_nickname'", ClearEditText.class);
    target.adduserinfo_password = Utils.findRequiredViewAsType(source, R.id.adduserinfo_password, "field 'adduserinfo_password'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.adduserinfo_regist, "field 'adduserinfo_regist' and method 'onClick'");
    target.adduserinfo_regist = Utils.castView(view, R.id.adduserinfo_regist, "field 'adduserinfo_regist'", Button.class);
    view2131820727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The close view is only wired to onClick; no field on the activity receives it.
    view = Utils.findRequiredView(source, R.id.adduserinfo_close, "method 'onClick'");
    view2131820722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears the activity's view fields, removes the three click listeners and drops the view
   * references; calling it a second time throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adduserinfo_avatar = null;
    target.adduserinfo_nickname = null;
    target.adduserinfo_password = null;
    target.adduserinfo_regist = null;

    view2131820723.setOnClickListener(null);
    view2131820723 = null;
    view2131820727.setOnClickListener(null);
    view2131820727 = null;
    view2131820722.setOnClickListener(null);
    view2131820722 = null;

    this.target = null;
  }
}
