/*
 * Binds twenty views of an IndexFragment's layout and sends taps on nine of them to the fragment's
 * onClick. Six views are both fields and click targets: the avatar, the three progress circles,
 * the search icon and the rank icon. Three are click-only: the no-login prompt, the grow-up layout
 * and the level layout. Every listener is the debouncing kind and passes the tapped view to the
 * same onClick, so one handler serves all nine. The constructor must run on the UI thread. Unbind
 * nulls the twenty fields, detaches the nine listeners, then clears target, and may run only once.
 */
package com.lanberen.itooth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ProgressCircleView;
import com.lanberen.itooth.myview.TeethView;

@SuppressWarnings("all")
public class IndexFragment_ViewBinding<T extends IndexFragment> implements Unbinder {
  protected T target;

  /**
   * The binding keeps every clickable view, including those that are also fragment fields, because
   * unbind nulls the fragment fields first and still needs these to detach the listeners.
   */
  private View index_frag_avatar_view;

  private View index_frag_progress_left_view;

  private View index_frag_progress_middle_view;

  private View index_frag_progress_right_view;

  private View index_frag_search_view;

  private View index_frag_rank_view;

  /**
   * These three have no field in the fragment, so these references are the only way unbind can
   * reach them.
   */
  private View index_frag_nologin_view;

  private View index_frag_growup_layout_view;

  private View index_frag_levellayout_view;

  @UiThread
  public IndexFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for every clickable view. Each view is looked up once, cast into its
    // fragment field where it has one, stored here and given its listener before the next lookup
    // overwrites the local.
    View view;
    // Found as a raw View and then cast, so the same object serves as the field, the stored
    // reference and the listener holder.
    view = Utils.findRequiredView(source, R.id.index_frag_avatar, "field 'index_frag_avatar' and method 'onClick'");
    target.index_frag_avatar = Utils.castView(view, R.id.index_frag_avatar, "field 'index_frag_avatar'", SimpleDraweeView.class);
    index_frag_avatar_view = view;
    // The debouncing listener ignores a tap that arrives before it has re-enabled itself on the
    // main thread, so fast repeat taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Must be the app's TeethView in the layout; any other type fails here at bind time instead of
    // later at use.
    target.index_frag_teeehview = Utils.findRequiredViewAsType(source, R.id.index_frag_teeehview, "field 'index_frag_teeehview'", TeethView.class);
    target.index_frag_nologin_layout = Utils.findRequiredViewAsType(source, R.id.index_frag_nologin_layout, "field 'index_frag_nologin_layout'", LinearLayout.class);
    // The three progress circles repeat the avatar pattern with their own ids; the shared onClick
    // receives the tapped circle as its argument.
    view = Utils.findRequiredView(source, R.id.index_frag_progress_left, "field 'index_frag_progress_left' and method 'onClick'");
    target.index_frag_progress_left = Utils.castView(view, R.id.index_frag_progress_left, "field 'index_frag_progress_left'", ProgressCircleView.class);
    index_frag_progress_left_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_frag_progress_middle, "field 'index_frag_progress_middle' and method 'onClick'");
    target.index_frag_progress_middle = Utils.castView(view, R.id.index_frag_progress_middle, "field 'index_frag_progress_middle'", ProgressCircleView.class);
    index_frag_progress_middle_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_frag_progress_right, "field 'index_frag_progress_right' and method 'onClick'");
    target.index_frag_progress_right = Utils.castView(view, R.id.index_frag_progress_right, "field 'index_frag_progress_right'", ProgressCircleView.class);
    index_frag_progress_right_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The plain display fields that follow are field-only and get no listener.
    target.index_frag_name = Utils.findRequiredViewAsType(source, R.id.index_frag_name, "field 'index_frag_name'", TextView.class);
    target.index_frag_level = Utils.findRequiredViewAsType(source, R.id.index_frag_level, "field 'index_frag_level'", TextView.class);
    target.index_frag_sv = Utils.findRequiredViewAsType(source, R.id.index_frag_sv, "field 'index_frag_sv'", ScrollView.class);
    target.index_frag_swipy = Utils.findRequiredViewAsType(source, R.id.index_frag_swipy, "field 'index_frag_swipy'", SwipyRefreshLayout.class);
    // The search icon is clickable, while the search text bound after it is not; tapping the text
    // alone does not reach onClick unless its parent handles it.
    view = Utils.findRequiredView(source, R.id.index_frag_search, "field 'index_frag_search' and method 'onClick'");
    target.index_frag_search = Utils.castView(view, R.id.index_frag_search, "field 'index_frag_search'", ImageView.class);
    index_frag_search_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.index_frag_search_text = Utils.findRequiredViewAsType(source, R.id.index_frag_search_text, "field 'index_frag_search_text'", TextView.class);
    target.index_frag_growup_num = Utils.findRequiredViewAsType(source, R.id.index_frag_growup_num, "field 'index_frag_growup_num'", TextView.class);
    target.index_frag_growup_pb = Utils.findRequiredViewAsType(source, R.id.index_frag_growup_pb, "field 'index_frag_growup_pb'", ProgressBar.class);
    target.index_frag_growup_add = Utils.findRequiredViewAsType(source, R.id.index_frag_growup_add, "field 'index_frag_growup_add'", ImageView.class);
    target.index_frag_growup_finishdesp = Utils.findRequiredViewAsType(source, R.id.index_frag_growup_finishdesp, "field 'index_frag_growup_finishdesp'", TextView.class);
    target.index_frag_growup_arror = Utils.findRequiredViewAsType(source, R.id.index_frag_growup_arror, "field 'index_frag_growup_arror'", ImageView.class);
    target.index_frag_growup_desp = Utils.findRequiredViewAsType(source, R.id.index_frag_growup_desp, "field 'index_frag_growup_desp'", TextView.class);
    // The rank icon is the last view that is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.index_frag_rank, "field 'index_frag_rank' and method 'onClick'");
    target.index_frag_rank = Utils.castView(view, R.id.index_frag_rank, "field 'index_frag_rank'", ImageView.class);
    index_frag_rank_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View with no cast, so its widget type is not checked.
    target.frag_index_nav_top = Utils.findRequiredView(source, R.id.frag_index_nav_top, "field 'frag_index_nav_top'");
    // Click-only binding; the description names only the method, and that is what an error for a
    // missing id would report.
    view = Utils.findRequiredView(source, R.id.index_frag_nologin, "method 'onClick'");
    index_frag_nologin_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the layout is bound for clicks; the grow-up widgets bound above have no listeners of
    // their own.
    view = Utils.findRequiredView(source, R.id.index_frag_growup_layout, "method 'onClick'");
    index_frag_growup_layout_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_frag_levellayout, "method 'onClick'");
    index_frag_levellayout_view = view;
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
    // A second unbind throws, because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all twenty fields stops the fragment from holding views of a destroyed layout.
    target.index_frag_avatar = null;
    target.index_frag_teeehview = null;
    target.index_frag_nologin_layout = null;
    target.index_frag_progress_left = null;
    target.index_frag_progress_middle = null;
    target.index_frag_progress_right = null;
    target.index_frag_name = null;
    target.index_frag_level = null;
    target.index_frag_sv = null;
    target.index_frag_swipy = null;
    target.index_frag_search = null;
    target.index_frag_search_text = null;
    target.index_frag_growup_num = null;
    target.index_frag_growup_pb = null;
    target.index_frag_growup_add = null;
    target.index_frag_growup_finishdesp = null;
    target.index_frag_growup_arror = null;
    target.index_frag_growup_desp = null;
    target.index_frag_rank = null;
    target.frag_index_nav_top = null;

    // Each anonymous listener captured target; detaching all nine means views that outlive the
    // binding no longer keep the fragment reachable.
    index_frag_avatar_view.setOnClickListener(null);
    index_frag_avatar_view = null;
    index_frag_progress_left_view.setOnClickListener(null);
    index_frag_progress_left_view = null;
    index_frag_progress_middle_view.setOnClickListener(null);
    index_frag_progress_middle_view = null;
    index_frag_progress_right_view.setOnClickListener(null);
    index_frag_progress_right_view = null;
    index_frag_search_view.setOnClickListener(null);
    index_frag_search_view = null;
    index_frag_rank_view.setOnClickListener(null);
    index_frag_rank_view = null;
    index_frag_nologin_view.setOnClickListener(null);
    index_frag_nologin_view = null;
    index_frag_growup_layout_view.setOnClickListener(null);
    index_frag_growup_layout_view = null;
    index_frag_levellayout_view.setOnClickListener(null);
    index_frag_levellayout_view = null;

    // Cleared last so the guard at the top rejects any further unbind.
    this.target = null;
  }
}
