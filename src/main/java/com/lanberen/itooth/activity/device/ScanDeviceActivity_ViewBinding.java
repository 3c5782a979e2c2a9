/*
 * Binds the ripple animation and state image of a ScanDeviceActivity to its fields and sends
 * clicks on the close view to its onClick. unbind clears the fields and the listener, and may be
 * called only once.
 */
package com.lanberen.itooth.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.RippleView;

public class ScanDeviceActivity_ViewBinding<T extends ScanDeviceActivity> implements Unbinder {
  protected T target;

  private View view2131820952;

  @UiThread
  public ScanDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.search_device_anim = Utils.findRequiredViewAsType(source, R.id.search_device_anim, "field 'search_device_anim'", RippleView.class);
    target.search_device_state = Utils.findRequiredViewAsType(source, R.id.search_device_state, "field 'search_device_state'", ImageView.class);
    // The close view is not stored on the activity, since only its click is bound; the private
    // field is the only reference kept, for unbind.
    view = Utils.findRequiredView(source, R.id.search_device_close, "method 'onClick'");
    view2131820952 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search_device_anim = null;
    target.search_device_state = null;

    // Removing the listener releases the listener's hold on target.
    view2131820952.setOnClickListener(null);
    view2131820952 = null;

    this.target = null;
  }
}
