/*
 * Connects a ShareNewFragment's layout to the fragment. The constructor looks up each view by id
 * in the given root and stores it in the matching field of the target. It also gives eight views a
 * click listener that forwards to the target's one onClick method. Views that take clicks are kept
 * in this object's own fields so unbind can later detach their listeners. unbind clears every
 * field it set on the target, removes those listeners and forgets the target, so it may run only
 * once per binding; a second call throws.
 */
package com.lanberen.itooth.fragment.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ExpandableTextView;
import com.lanberen.itooth.myview.NineGridlayout;

public class ShareNewFragment_ViewBinding<T extends ShareNewFragment> implements Unbinder {
  /**
   * Fragment whose fields this binding fills; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Each of these eight fields holds one view whose click listener this binding installed, one per
   * setOnClickListener call in the constructor, kept only so unbind can remove that listener.
   */
  private View view2131821273;

  private View view2131821272;

  private View view2131821275;

  private View view2131821274;

  private View view2131821276;

  private View view2131821277;

  private View view2131821278;

  private View view2131821258;

  @UiThread
  public ShareNewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the target field where there
    // is one, remembered in its own field here, then given a listener.
    View view;
    target.share_new_range_layout = Utils.findRequiredViewAsType(source, R.id.share_new_range_layout, "field 'share_new_range_layout'", LinearLayout.class);
    target.share_new_text = Utils.findRequiredViewAsType(source, R.id.share_new_text, "field 'share_new_text'", TextView.class);
    target.share_new_brushtime = Utils.findRequiredViewAsType(source, R.id.share_new_brushtime, "field 'share_new_brushtime'", TextView.class);
    target.share_new_avatar = Utils.findRequiredViewAsType(source, R.id.share_new_avatar, "field 'share_new_avatar'", SimpleDraweeView.class);
    target.share_new_name = Utils.findRequiredViewAsType(source, R.id.share_new_name, "field 'share_new_name'", TextView.class);
    target.share_new_range = Utils.findRequiredViewAsType(source, R.id.share_new_range, "field 'share_new_range'", TextView.class);
    target.share_new_layout = Utils.findRequiredViewAsType(source, R.id.share_new_layout, "field 'share_new_layout'", LinearLayout.class);
    target.share_new_info_layout = Utils.findRequiredViewAsType(source, R.id.share_new_info_layout, "field 'share_new_info_layout'", LinearLayout.class);
    target.share_new_info_desp = Utils.findRequiredViewAsType(source, R.id.share_new_info_desp, "field 'share_new_info_desp'", TextView.class);
    target.share_new_info_average = Utils.findRequiredViewAsType(source, R.id.share_new_info_average, "field 'share_new_info_average'", TextView.class);
    target.share_new_info_health = Utils.findRequiredViewAsType(source, R.id.share_new_info_health, "field 'share_new_info_health'", TextView.class);
    target.share_new_info_diligent = Utils.findRequiredViewAsType(source, R.id.share_new_info_diligent, "field 'share_new_info_diligent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_new_wechat, "field 'share_new_wechat' and method 'onClick'");
    target.share_new_wechat = Utils.castView(view, R.id.share_new_wechat, "field 'share_new_wechat'", ImageView.class);
    view2131821273 = view;
    // All eight listeners call the same target.onClick, so the fragment tells the buttons apart by
    // the id of the view passed in. The debouncing base class ignores further clicks until it
    // re-enables itself on the main thread, so one burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_new_wechatfriends, "field 'share_new_wechatfriends' and method 'onClick'");
    target.share_new_wechatfriends = Utils.castView(view, R.id.share_new_wechatfriends, "field 'share_new_wechatfriends'", ImageView.class);
    view2131821272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_new_sinaweibo, "field 'share_new_sinaweibo' and method 'onClick'");
    target.share_new_sinaweibo = Utils.castView(view, R.id.share_new_sinaweibo, "field 'share_new_sinaweibo'", ImageView.class);
    view2131821275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_new_qq, "field 'share_new_qq' and method 'onClick'");
    target.share_new_qq = Utils.castView(view, R.id.share_new_qq, "field 'share_new_qq'", ImageView.class);
    view2131821274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_new_facebook, "field 'share_new_facebook' and method 'onClick'");
    target.share_new_facebook = Utils.castView(view, R.id.share_new_facebook, "field 'share_new_facebook'", ImageView.class);
    view2131821276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_new_twitter, "field 'share_new_twitter' and method 'onClick'");
    target.share_new_twitter = Utils.castView(view, R.id.share_new_twitter, "field 'share_new_twitter'", ImageView.class);
    view2131821277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These six views are only looked up and stored; they get no listener, so unbind only nulls
    // their fields.
    target.itemRl = Utils.findRequiredViewAsType(source, R.id.item_rl, "field 'itemRl'", LinearLayout.class);
    target.adapter_discover_avatar = Utils.findRequiredViewAsType(source, R.id.adapter_discover_avatar, "field 'adapter_discover_avatar'", SimpleDraweeView.class);
    target.adapter_discover_name = Utils.findRequiredViewAsType(source, R.id.adapter_discover_name, "field 'adapter_discover_name'", TextView.class);
    target.adapter_discover_time = Utils.findRequiredViewAsType(source, R.id.adapter_discover_time, "field 'adapter_discover_time'", TextView.class);
    target.adapter_discover_eptext = Utils.findRequiredViewAsType(source, R.id.adapter_discover_eptext, "field 'adapter_discover_eptext'", ExpandableTextView.class);
    target.adapter_discover_grid = Utils.findRequiredViewAsType(source, R.id.adapter_discover_grid, "field 'adapter_discover_grid'", NineGridlayout.class);
    // The cancel view and the fragment's root layout only take clicks: the target has no field for
    // them, so this binding tracks only their view and listener.
    view = Utils.findRequiredView(source, R.id.share_new_cancel, "method 'onClick'");
    view2131821278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_share_new_layout, "method 'onClick'");
    view2131821258 = view;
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
    // Read into a local so the null check and all the clearing below act on one reference.
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor filled, so the fragment keeps no references into a
    // torn-down layout. Touching one afterwards fails with a NullPointerException instead of
    // acting on a stale view.
    target.share_new_range_layout = null;
    target.share_new_text = null;
    target.share_new_brushtime = null;
    target.share_new_avatar = null;
    target.share_new_name = null;
    target.share_new_range = null;
    target.share_new_layout = null;
    target.share_new_info_layout = null;
    target.share_new_info_desp = null;
    target.share_new_info_average = null;
    target.share_new_info_health = null;
    target.share_new_info_diligent = null;
    target.share_new_wechat = null;
    target.share_new_wechatfriends = null;
    target.share_new_sinaweibo = null;
    target.share_new_qq = null;
    target.share_new_facebook = null;
    target.share_new_twitter = null;
    target.itemRl = null;
    target.adapter_discover_avatar = null;
    target.adapter_discover_name = null;
    target.adapter_discover_time = null;
    target.adapter_discover_eptext = null;
    target.adapter_discover_grid = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the target; the field is then cleared so this binding drops the view too.
    view2131821273.setOnClickListener(null);
    view2131821273 = null;
    view2131821272.setOnClickListener(null);
    view2131821272 = null;
    view2131821275.setOnClickListener(null);
    view2131821275 = null;
    view2131821274.setOnClickListener(null);
    view2131821274 = null;
    view2131821276.setOnClickListener(null);
    view2131821276 = null;
    view2131821277.setOnClickListener(null);
    view2131821277 = null;
    view2131821278.setOnClickListener(null);
    view2131821278 = null;
    view2131821258.setOnClickListener(null);
    view2131821258 = null;

    // Marks the binding as used up, which the guard at the top of unbind checks.
    this.target = null;
  }
}
