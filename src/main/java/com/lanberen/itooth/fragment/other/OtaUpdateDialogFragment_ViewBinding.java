/*
 * Binds OtaUpdateDialogFragment's title, content and button views and sends clicks on both buttons
 * to its one onClick method, which must tell them apart by view id. unbind nulls every bound
 * field, detaches both listeners and may run only once.
 */
package com.lanberen.itooth.fragment.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * OtaUpdateDialogFragment and routes the @OnClick views to onClick().
 */
public class OtaUpdateDialogFragment_ViewBinding<T extends OtaUpdateDialogFragment> implements Unbinder {
  protected T target;

  private View viewCustomNegativeButton;

  private View viewCustomPositiveButton;

  @UiThread
  public OtaUpdateDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source has no such id or the view has another type, and the
    // message names the field.
    target.custom_title = Utils.findRequiredViewAsType(source, R.id.custom_title, "field 'custom_title'", TextView.class);
    target.custom_content = Utils.findRequiredViewAsType(source, R.id.custom_content, "field 'custom_content'", TextView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.custom_negativeButton, "field 'custom_negativeButton' and method 'onClick'");
    target.custom_negativeButton = Utils.castView(view, R.id.custom_negativeButton, "field 'custom_negativeButton'", Button.class);
    // Kept so that unbind can still detach the listener after the target's field has been cleared.
    viewCustomNegativeButton = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the next frame, so
    // a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_positiveButton, "field 'custom_positiveButton' and method 'onClick'");
    target.custom_positiveButton = Utils.castView(view, R.id.custom_positiveButton, "field 'custom_positiveButton'", Button.class);
    viewCustomPositiveButton = view;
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
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.custom_title = null;
    target.custom_content = null;
    target.buttonLayout = null;
    target.custom_negativeButton = null;
    target.custom_positiveButton = null;

    // Detaching the listeners stops the views, which may outlive the binding, from reaching the
    // fragment through target.
    viewCustomNegativeButton.setOnClickListener(null);
    viewCustomNegativeButton = null;
    viewCustomPositiveButton.setOnClickListener(null);
    viewCustomPositiveButton = null;

    this.target = null;
  }
}
