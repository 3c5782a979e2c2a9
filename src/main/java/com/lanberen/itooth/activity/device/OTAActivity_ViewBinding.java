/*
 * Wires the views of an OTAActivity layout into the activity's fields and routes clicks on four of
 * them to its single onClick method, then reverses all of it in unbind. The constructor looks up
 * each view in the source hierarchy by id through Butter Knife's Utils, which throws if a view is
 * missing or has the wrong type, and keeps the four clickable views in private fields so unbind
 * can detach their listeners later. The constructor must run before unbind, and unbind can succeed
 * only once because it nulls target and a second call throws.
 */
package com.lanberen.itooth.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ProgressCircleView;

public class OTAActivity_ViewBinding<T extends OTAActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the ota_again view only so unbind can remove its listener; set once in the constructor.
   */
  private View view2131820921;

  private View view2131820922;

  private View view2131820923;

  private View view2131820924;

  /**
   * The target must already declare every field assigned below, and source must contain every id
   * looked up here or construction fails.
   */
  @UiThread
  public OTAActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ota_progress = Utils.findRequiredViewAsType(source, R.id.ota_progress, "field 'ota_progress'", ProgressCircleView.class);
    target.ota_state = Utils.findRequiredViewAsType(source, R.id.ota_state, "field 'ota_state'", TextView.class);
    target.ota_progressnum = Utils.findRequiredViewAsType(source, R.id.ota_progressnum, "field 'ota_progressnum'", TextView.class);
    // The view is fetched raw and then cast, rather than with findRequiredViewAsType, because the
    // uncast view is also needed for the listener field and setOnClickListener; the description
    // string appears only in the error message.
    view = Utils.findRequiredView(source, R.id.ota_again, "field 'ota_again' and method 'onClick'");
    target.ota_again = Utils.castView(view, R.id.ota_again, "field 'ota_again'", TextView.class);
    view2131820921 = view;
    // The debouncing listener keeps a rapid repeat tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onClick, so the activity must tell the buttons apart by
        // the id of p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_cancel, "field 'ota_cancel' and method 'onClick'");
    target.ota_cancel = Utils.castView(view, R.id.ota_cancel, "field 'ota_cancel'", TextView.class);
    view2131820922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_ok, "field 'ota_ok' and method 'onClick'");
    target.ota_ok = Utils.castView(view, R.id.ota_ok, "field 'ota_ok'", TextView.class);
    view2131820923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ota_help, "field 'ota_help' and method 'onClick'");
    target.ota_help = Utils.castView(view, R.id.ota_help, "field 'ota_help'", TextView.class);
    view2131820924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views are display-only and get no listener.
    target.ota_state_otaing = Utils.findRequiredViewAsType(source, R.id.ota_state_otaing, "field 'ota_state_otaing'", TextView.class);
    target.ota_disconn = Utils.findRequiredViewAsType(source, R.id.ota_disconn, "field 'ota_disconn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ota_progress = null;
    target.ota_state = null;
    target.ota_progressnum = null;
    target.ota_again = null;
    target.ota_cancel = null;
    target.ota_ok = null;
    target.ota_help = null;
    target.ota_state_otaing = null;
    target.ota_disconn = null;

    // Clearing each listener drops the anonymous listener's reference to target, so the views no
    // longer keep the activity reachable.
    view2131820921.setOnClickListener(null);
    view2131820921 = null;
    view2131820922.setOnClickListener(null);
    view2131820922 = null;
    view2131820923.setOnClickListener(null);
    view2131820923 = null;
    view2131820924.setOnClickListener(null);
    view2131820924 = null;

    this.target = null;
  }
}
