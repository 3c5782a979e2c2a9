/*
 * Binds the single image view of the device-binding screen into DeviceBindActivity's
 * devicebind_image, with no click handling. unbind clears it again and throws if called twice.
 */
package com.lanberen.itooth.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * DeviceBindActivity.
 */
public class DeviceBindActivity_ViewBinding<T extends DeviceBindActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceBindActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException if the layout lacks this id or the view is not an ImageView.
    target.devicebind_image = Utils.findRequiredViewAsType(source, R.id.devicebind_image, "field 'devicebind_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.devicebind_image = null;

    this.target = null;
  }
}
