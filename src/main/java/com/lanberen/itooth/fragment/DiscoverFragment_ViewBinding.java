/*
 * Fills a DiscoverFragment's view fields from its layout and connects four tappable views to its
 * onClick. Ten views are bound as fields. Each is looked up by id and cast to the declared type,
 * and a missing or mistyped view throws an IllegalStateException at bind time that names the
 * field. The four click targets, frag_discover_1 to frag_discover_4, have no field in the
 * fragment. The binding keeps them in its own fields only so that unbind can remove their
 * listeners. The constructor must run on the UI thread, and unbind, which nulls everything, may
 * run only once.
 */
package com.lanberen.itooth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.LineIndicatorView;

@SuppressWarnings("all")
public class DiscoverFragment_ViewBinding<T extends DiscoverFragment> implements Unbinder {
  protected T target;

  /**
   * These four references are the only handles on the click-only views; without them unbind could
   * not reach the views to detach their listeners.
   */
  private View frag_discover_1_view;

  private View frag_discover_2_view;

  private View frag_discover_3_view;

  private View frag_discover_4_view;

  @UiThread
  public DiscoverFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    // Bound as a plain View with no type check, so any widget type with this id is accepted.
    target.frag_discover_nav_top = Utils.findRequiredView(source, R.id.frag_discover_nav_top, "field 'frag_discover_nav_top'");
    target.frag_discover_banner = Utils.findRequiredViewAsType(source, R.id.frag_discover_banner, "field 'frag_discover_banner'", ConvenientBanner.class);
    target.frag_discover_indicator = Utils.findRequiredViewAsType(source, R.id.frag_discover_indicator, "field 'frag_discover_indicator'", LineIndicatorView.class);
    target.frag_discover_text_1 = Utils.findRequiredViewAsType(source, R.id.frag_discover_text_1, "field 'frag_discover_text_1'", TextView.class);
    target.frag_discover_text_4 = Utils.findRequiredViewAsType(source, R.id.frag_discover_text_4, "field 'frag_discover_text_4'", TextView.class);
    target.frag_discover_rv = Utils.findRequiredViewAsType(source, R.id.frag_discover_rv, "field 'frag_discover_rv'", RecyclerView.class);
    target.frag_discover_appbar = Utils.findRequiredViewAsType(source, R.id.frag_discover_appbar, "field 'frag_discover_appbar'", AppBarLayout.class);
    target.frag_discover_swipy = Utils.findRequiredViewAsType(source, R.id.frag_discover_swipy, "field 'frag_discover_swipy'", SwipyRefreshLayout.class);
    // One local is reused for all four click views; each one is stored in its binding field before
    // the next lookup overwrites the local.
    View view;
    // The description names only the method because no field exists; it is the text reported if
    // the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.frag_discover_1, "method 'onClick'");
    frag_discover_1_view = view;
    // All four listeners call the same target.onClick and pass the tapped view, so the handler
    // gets the view as its argument; debouncing drops a repeat tap that comes before re-enabling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_discover_2, "method 'onClick'");
    frag_discover_2_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_discover_3, "method 'onClick'");
    frag_discover_3_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_discover_4, "method 'onClick'");
    frag_discover_4_view = view;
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
    // Throws on a second unbind, because target was nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the ten fields stops the fragment from keeping views of a layout that has been torn
    // down.
    target.nav_layout = null;
    target.nav_title = null;
    target.frag_discover_nav_top = null;
    target.frag_discover_banner = null;
    target.frag_discover_indicator = null;
    target.frag_discover_text_1 = null;
    target.frag_discover_text_4 = null;
    target.frag_discover_rv = null;
    target.frag_discover_appbar = null;
    target.frag_discover_swipy = null;

    // Each listener is an anonymous class that captured target; detaching it means a surviving
    // view no longer references the fragment.
    frag_discover_1_view.setOnClickListener(null);
    frag_discover_1_view = null;
    frag_discover_2_view.setOnClickListener(null);
    frag_discover_2_view = null;
    frag_discover_3_view.setOnClickListener(null);
    frag_discover_3_view = null;
    frag_discover_4_view.setOnClickListener(null);
    frag_discover_4_view = null;

    // Set to null last so the guard above rejects any further unbind.
    this.target = null;
  }
}
