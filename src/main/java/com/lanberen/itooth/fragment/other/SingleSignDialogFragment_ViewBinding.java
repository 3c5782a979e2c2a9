/*
 * Sends clicks on the singlesign_commit view to SingleSignDialogFragment's onClick and binds no
 * fields. unbind detaches that listener and may run only once.
 */
package com.lanberen.itooth.fragment.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

/**
 * Hand-written in the form butterknife-compiler 8 generates: routes the @OnClick views to
 * onClick().
 */
public class SingleSignDialogFragment_ViewBinding<T extends SingleSignDialogFragment> implements Unbinder {
  protected T target;

  private View viewSinglesignCommit;

  @UiThread
  public SingleSignDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no singlesign_commit view; any View type is accepted because only a
    // click is bound.
    view = Utils.findRequiredView(source, R.id.singlesign_commit, "method 'onClick'");
    viewSinglesignCommit = view;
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

    // Clearing the listener drops the view's reference to the fragment, which the click callback
    // holds.
    viewSinglesignCommit.setOnClickListener(null);
    viewSinglesignCommit = null;

    this.target = null;
  }
}
