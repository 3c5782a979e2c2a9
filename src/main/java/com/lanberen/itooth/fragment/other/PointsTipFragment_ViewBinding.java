/*
 * Connects a PointsTipFragment to its inflated layout. The constructor looks up the three text
 * views and the image view by id and assigns them to the fragment's fields. It also attaches click
 * listeners to the close button and the outer layout, which forward to the fragment's onClick.
 * unbind reverses all of this, clearing the fields, the listeners and the target.
 */
package com.lanberen.itooth.fragment.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class PointsTipFragment_ViewBinding<T extends PointsTipFragment> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131821242;

  private View view2131821237;

  @UiThread
  public PointsTipFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The string
    // names the field in that error.
    target.frag_pointtip_content = Utils.findRequiredViewAsType(source, R.id.frag_pointtip_content, "field 'frag_pointtip_content'", TextView.class);
    target.frag_pointtip_type = Utils.findRequiredViewAsType(source, R.id.frag_pointtip_type, "field 'frag_pointtip_type'", TextView.class);
    target.frag_pointtip_coin = Utils.findRequiredViewAsType(source, R.id.frag_pointtip_coin, "field 'frag_pointtip_coin'", TextView.class);
    target.frag_pointtip_image = Utils.findRequiredViewAsType(source, R.id.frag_pointtip_image, "field 'frag_pointtip_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.frag_pointtip_close, "method 'onClick'");
    view2131821242 = view;
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_pointtip_layout, "method 'onClick'");
    view2131821237 = view;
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
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frag_pointtip_content = null;
    target.frag_pointtip_type = null;
    target.frag_pointtip_coin = null;
    target.frag_pointtip_image = null;

    // Removing the listeners drops their captured references to the fragment.
    view2131821242.setOnClickListener(null);
    view2131821242 = null;
    view2131821237.setOnClickListener(null);
    view2131821237 = null;

    this.target = null;
  }
}
