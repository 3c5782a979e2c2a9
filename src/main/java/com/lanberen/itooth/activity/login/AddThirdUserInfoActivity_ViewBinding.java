/*
 * Gives AddThirdUserInfoActivity its avatar, nickname and password-section views and sends taps on
 * the avatar, close and register views to its onClick. The constructor looks each view up in the
 * layout and fails with an error naming the field if one is missing; unbind nulls the fields,
 * detaches the three listeners and may run only once.
 */
package com.lanberen.itooth.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ClearEditText;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * AddThirdUserInfoActivity and routes the @OnClick views to onClick().
 */
public class AddThirdUserInfoActivity_ViewBinding<T extends AddThirdUserInfoActivity> implements Unbinder {
  /**
   * Non-null between the constructor and unbind.
   */
  protected T target;

  /**
   * Kept for unbind only, which removes its listener.
   */
  private View viewAdduserinfoAvatar;

  private View viewAdduserinfoClose;

  private View viewAdduserinfoRegist;

  @UiThread
  public AddThirdUserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The avatar is both a bound field and a click target, so it is cast once and kept for unbind.
    view = Utils.findRequiredView(source, R.id.adduserinfo_avatar, "field 'adduserinfo_avatar' and method 'onClick'");
    target.adduserinfo_avatar = Utils.castView(view, R.id.adduserinfo_avatar, "field 'adduserinfo_avatar'", SimpleDraweeView.class);
    viewAdduserinfoAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.adduserinfo_nickname = Utils.findRequiredViewAsType(source, R.id.adduserinfo_nickname, "field 'adduserinfo_nickname'", ClearEditText.class);
    target.adduserinfo_password_layout = Utils.findRequiredViewAsType(source, R.id.adduserinfo_password_layout, "field 'adduserinfo_password_layout'", LinearLayout.class);
    // Close and register have no fields; only their click is routed.
    view = Utils.findRequiredView(source, R.id.adduserinfo_close, "method 'onClick'");
    viewAdduserinfoClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.adduserinfo_regist, "method 'onClick'");
    viewAdduserinfoRegist = view;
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
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adduserinfo_avatar = null;
    target.adduserinfo_nickname = null;
    target.adduserinfo_password_layout = null;

    // Detaching the listeners drops their captured reference to the target, so the views no longer
    // reach the activity through them.
    viewAdduserinfoAvatar.setOnClickListener(null);
    viewAdduserinfoAvatar = null;
    viewAdduserinfoClose.setOnClickListener(null);
    viewAdduserinfoClose = null;
    viewAdduserinfoRegist.setOnClickListener(null);
    viewAdduserinfoRegist = null;

    this.target = null;
  }
}
