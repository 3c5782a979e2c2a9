/*
 * Binds AskHotlistFragment's views: the constructor looks up the swipe layout, list and no-data
 * label by id, stores them in the fragment's fields, and routes clicks on the add button through a
 * debouncing listener to the fragment's onClick. unbind undoes all of this and clears target, so
 * it may run only once per binding. A second call throws IllegalStateException.
 */
package com.lanberen.itooth.fragment.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;

public class AskHotlistFragment_ViewBinding<T extends AskHotlistFragment> implements Unbinder {
  protected T target;

  /**
   * The add button is kept here so unbind can detach its listener.
   */
  private View addView;

  @UiThread
  public AskHotlistFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.askhotlist_swipy = Utils.findRequiredViewAsType(source, R.id.askhotlist_swipy, "field 'askhotlist_swipy'", SwipyRefreshLayout.class);
    target.askhotlist_rv = Utils.findRequiredViewAsType(source, R.id.askhotlist_rv, "field 'askhotlist_rv'", RecyclerView.class);
    target.askhotlist_nodata = Utils.findRequiredViewAsType(source, R.id.askhotlist_nodata, "field 'askhotlist_nodata'", TextView.class);
    addView = Utils.findRequiredView(source, R.id.askhotlist_add, "method 'onClick'");
    // DebouncingOnClickListener ignores taps that arrive while an earlier one is still pending, so
    // a double tap opens one screen.
    addView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, which is how a repeated unbind is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.askhotlist_swipy = null;
    target.askhotlist_rv = null;
    target.askhotlist_nodata = null;

    // Removing the listener drops the button's reference to the fragment before the field is
    // cleared.
    addView.setOnClickListener(null);
    addView = null;

    this.target = null;
  }
}
