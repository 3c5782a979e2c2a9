/*
 * Looks up the views of IndexActivity's layout inside source, puts them in the activity's fields
 * and sends taps on the two text views to the activity's one onClick, which has to tell them apart
 * by the View it receives. The constructor runs on the UI thread once the layout exists; unbind
 * undoes each step and throws if called a second time.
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
import com.lanberen.itooth.myview.LoginVideoView;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * IndexActivity and routes the @OnClick views to onClick().
 */
public class IndexActivity_ViewBinding<T extends IndexActivity> implements Unbinder {
  protected T target;

  /**
   * The binding's own copy of the clicked view, so unbind can still detach its listener after
   * clearing target.index_regist.
   */
  private View viewIndexRegist;

  private View viewIndexNoaccount;

  @UiThread
  public IndexActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.login_video = Utils.findRequiredViewAsType(source, R.id.login_video, "field 'login_video'", LoginVideoView.class);
    // If the layout lacks this id, findRequiredView throws IllegalStateException quoting this
    // description, so the failure shows at bind time rather than at the first tap.
    view = Utils.findRequiredView(source, R.id.index_regist, "field 'index_regist' and method 'onClick'");
    target.index_regist = Utils.castView(view, R.id.index_regist, "field 'index_regist'", TextView.class);
    viewIndexRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_noaccount, "field 'index_noaccount' and method 'onClick'");
    target.index_noaccount = Utils.castView(view, R.id.index_noaccount, "field 'index_noaccount'", TextView.class);
    viewIndexNoaccount = view;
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

    target.login_video = null;
    target.index_regist = null;
    target.index_noaccount = null;

    viewIndexRegist.setOnClickListener(null);
    viewIndexRegist = null;
    viewIndexNoaccount.setOnClickListener(null);
    viewIndexNoaccount = null;

    this.target = null;
  }
}
