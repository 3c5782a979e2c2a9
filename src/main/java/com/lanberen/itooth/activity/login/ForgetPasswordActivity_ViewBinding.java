/*
 * Gives ForgetPasswordActivity its account, mobile, code, get-code and password views and sends
 * taps on the account, get-code, close and submit views to its onClick. Lookups happen once, in
 * the constructor, and each fails with an error naming the field when the layout lacks the id;
 * unbind reverses them and must come after the constructor, and only once.
 */
package com.lanberen.itooth.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ClearEditText;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * ForgetPasswordActivity and routes the @OnClick views to onClick().
 */
public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * These four views are held only so unbind can remove their listeners.
   */
  private View viewForgetAccount;

  private View viewForgetGetcode;

  private View viewForgetClose;

  private View viewForgetCommit;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // forget_account serves as a field and as a click target, so one lookup fills both.
    view = Utils.findRequiredView(source, R.id.forget_account, "field 'forget_account' and method 'onClick'");
    target.forget_account = Utils.castView(view, R.id.forget_account, "field 'forget_account'", TextView.class);
    viewForgetAccount = view;
    // Debounced: a tap arriving before an earlier debounced tap has been handled is dropped,
    // across every view using this listener type.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.forget_mobile = Utils.findRequiredViewAsType(source, R.id.forget_mobile, "field 'forget_mobile'", ClearEditText.class);
    target.forget_code = Utils.findRequiredViewAsType(source, R.id.forget_code, "field 'forget_code'", ClearEditText.class);
    // The get-code view is likewise kept as a field, so the activity can reach it as well as
    // receive its taps.
    view = Utils.findRequiredView(source, R.id.forget_getcode, "field 'forget_getcode' and method 'onClick'");
    target.forget_getcode = Utils.castView(view, R.id.forget_getcode, "field 'forget_getcode'", TextView.class);
    viewForgetGetcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.forget_password = Utils.findRequiredViewAsType(source, R.id.forget_password, "field 'forget_password'", ClearEditText.class);
    // Close and submit are click-only and leave no field behind.
    view = Utils.findRequiredView(source, R.id.forget_close, "method 'onClick'");
    viewForgetClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_commit, "method 'onClick'");
    viewForgetCommit = view;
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
    // Bindings can be cleared once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.forget_account = null;
    target.forget_mobile = null;
    target.forget_code = null;
    target.forget_getcode = null;
    target.forget_password = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // target.
    viewForgetAccount.setOnClickListener(null);
    viewForgetAccount = null;
    viewForgetGetcode.setOnClickListener(null);
    viewForgetGetcode = null;
    viewForgetClose.setOnClickListener(null);
    viewForgetClose = null;
    viewForgetCommit.setOnClickListener(null);
    viewForgetCommit = null;

    this.target = null;
  }
}
