/*
 * Binds AskMylistFragment's views: the constructor fetches the swipe layout, RecyclerView and
 * no-data label by id into the fragment's fields, and forwards clicks on the add button to the
 * fragment's onClick through a debouncing listener. unbind nulls those fields, detaches the
 * listener and clears target. Calling unbind a second time throws IllegalStateException, so each
 * binding must be released exactly once.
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

public class AskMylistFragment_ViewBinding<T extends AskMylistFragment> implements Unbinder {
  protected T target;

  /**
   * The button is held so that unbind can remove its listener.
   */
  private View addView;

  @UiThread
  public AskMylistFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this throw, and the quoted text names the
    // field in the message.
    target.askmylist_swipy = Utils.findRequiredViewAsType(source, R.id.askmylist_swipy, "field 'askmylist_swipy'", SwipyRefreshLayout.class);
    target.askmylist_rv = Utils.findRequiredViewAsType(source, R.id.askmylist_rv, "field 'askmylist_rv'", RecyclerView.class);
    target.askmylist_nodata = Utils.findRequiredViewAsType(source, R.id.askmylist_nodata, "field 'askmylist_nodata'", TextView.class);
    addView = Utils.findRequiredView(source, R.id.askmylist_add, "method 'onClick'");
    // Taps that arrive while a previous one is still pending are dropped, so fast repeated taps
    // start a single activity.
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.askmylist_swipy = null;
    target.askmylist_rv = null;
    target.askmylist_nodata = null;

    // Detaching the listener stops the button from keeping the fragment reachable.
    addView.setOnClickListener(null);
    addView = null;

    this.target = null;
  }
}
