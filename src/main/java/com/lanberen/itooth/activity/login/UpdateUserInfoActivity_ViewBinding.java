/*
 * Attaches UpdateUserInfoActivity's bound fields to views in the source layout and forwards clicks
 * on the back arrow, the avatar and the save button to its onClick. The constructor runs on the UI
 * thread against an inflated layout. unbind reverses it once, nulling the five fields, removing
 * the three listeners and dropping the target.
 */
package com.lanberen.itooth.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ClearEditText;

public class UpdateUserInfoActivity_ViewBinding<T extends UpdateUserInfoActivity> implements Unbinder {
  protected T target;

  /**
   * One reference per view given a listener, so unbind can remove each; the save button is held
   * only here because the activity binds no field for it.
   */
  private View view2131821460;

  private View view2131820984;

  private View view2131820986;

  @UiThread
  public UpdateUserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // The back arrow and the avatar are each both a field and a click target, so each view is
    // looked up once, cast to its type and then given the listener.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.updateuserinfo_avatar, "field 'updateuserinfo_avatar' and method 'onClick'");
    target.updateuserinfo_avatar = Utils.castView(view, R.id.updateuserinfo_avatar, "field 'updateuserinfo_avatar'", SimpleDraweeView.class);
    view2131820984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.updateuserinfo_nickname = Utils.findRequiredViewAsType(source, R.id.updateuserinfo_nickname, "field 'updateuserinfo_nickname'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.updateuserinfo_regist, "method 'onClick'");
    view2131820986 = view;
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
    // Calling unbind again after target was cleared throws instead of touching views that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.updateuserinfo_avatar = null;
    target.updateuserinfo_nickname = null;

    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131820984.setOnClickListener(null);
    view2131820984 = null;
    view2131820986.setOnClickListener(null);
    view2131820986 = null;

    // Clearing target last is what marks these bindings as released for the check above.
    this.target = null;
  }
}
