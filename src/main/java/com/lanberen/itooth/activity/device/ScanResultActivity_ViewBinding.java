/*
 * Wires the five views of a ScanResultActivity layout into its fields and routes clicks on the
 * again, help and cancel views to the activity's onClick. The constructor finds each view by id
 * through Butter Knife's Utils, which throws if one is missing or of the wrong type. It keeps the
 * three clickable views in private fields so unbind can detach their listeners. unbind clears the
 * activity's fields, removes the listeners and nulls target, so a second call throws.
 */
package com.lanberen.itooth.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class ScanResultActivity_ViewBinding<T extends ScanResultActivity> implements Unbinder {
  protected T target;

  /**
   * Each of the three private view fields exists only so unbind can remove that view's click
   * listener.
   */
  private View view2131820958;

  private View view2131820957;

  private View view2131820959;

  /**
   * Binding fills the fields that ScanResultActivity.initViews reads, so it must finish before
   * initViews runs.
   */
  @UiThread
  public ScanResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.searchresult_flag = Utils.findRequiredViewAsType(source, R.id.searchresult_flag, "field 'searchresult_flag'", ImageView.class);
    target.searchresult_desp = Utils.findRequiredViewAsType(source, R.id.searchresult_desp, "field 'searchresult_desp'", TextView.class);
    // The raw view is kept before casting because it is needed both for the target field and for
    // setOnClickListener.
    view = Utils.findRequiredView(source, R.id.searchresult_again, "field 'searchresult_again' and method 'onClick'");
    target.searchresult_again = Utils.castView(view, R.id.searchresult_again, "field 'searchresult_again'", TextView.class);
    view2131820958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners share one onClick, which switches on the id of p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchresult_help, "field 'searchresult_help' and method 'onClick'");
    target.searchresult_help = Utils.castView(view, R.id.searchresult_help, "field 'searchresult_help'", TextView.class);
    view2131820957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchresult_cancel, "field 'searchresult_cancel' and method 'onClick'");
    target.searchresult_cancel = Utils.castView(view, R.id.searchresult_cancel, "field 'searchresult_cancel'", TextView.class);
    view2131820959 = view;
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
    // target becomes null only after an earlier unbind, so repeated calls fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchresult_flag = null;
    target.searchresult_desp = null;
    target.searchresult_again = null;
    target.searchresult_help = null;
    target.searchresult_cancel = null;

    // Removing each listener drops its reference to target so the views stop holding the activity.
    view2131820958.setOnClickListener(null);
    view2131820958 = null;
    view2131820957.setOnClickListener(null);
    view2131820957 = null;
    view2131820959.setOnClickListener(null);
    view2131820959 = null;

    this.target = null;
  }
}
