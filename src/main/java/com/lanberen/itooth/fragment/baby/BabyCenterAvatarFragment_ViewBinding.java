/*
 * Binds the single avatar view of BabyCenterAvatarFragment and clears it again. The constructor
 * runs on the UI thread once the layout exists; unbind may run only once, since it nulls target
 * and a second call throws.
 */
package com.lanberen.itooth.fragment.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * BabyCenterAvatarFragment.
 */
public class BabyCenterAvatarFragment_ViewBinding<T extends BabyCenterAvatarFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BabyCenterAvatarFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source has no such id or the view found is not a SimpleDraweeView.
    target.babycenter_avatar = Utils.findRequiredViewAsType(source, R.id.babycenter_avatar, "field 'babycenter_avatar'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.babycenter_avatar = null;

    this.target = null;
  }
}
