/*
 * Connects GrowupActivity to its layout through ButterKnife. It looks up each view by id, casts it
 * into the matching activity field, and attaches debouncing click listeners that forward taps on
 * the back arrow, the reset text and the reward button to GrowupActivity.onClick. The three
 * clickable views are also kept in fields so that unbind can remove their listeners. unbind clears
 * every bound field and listener and can run only once.
 */
package com.lanberen.itooth.activity.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ProgressCircleView;

public class GrowupActivity_ViewBinding<T extends GrowupActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are held so that unbind can detach their listeners.
   */
  private View view2131821460;

  private View view2131821462;

  private View view2131820843;

  @UiThread
  public GrowupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout,
    // rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    // DebouncingOnClickListener drops rapid repeat taps before forwarding to the activity's single
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nav_right_text, "field 'nav_right_text' and method 'onClick'");
    target.nav_right_text = Utils.castView(view, R.id.nav_right_text, "field 'nav_right_text'", TextView.class);
    view2131821462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.growup_pb = Utils.findRequiredViewAsType(source, R.id.growup_pb, "field 'growup_pb'", ProgressCircleView.class);
    target.growup_desp = Utils.findRequiredViewAsType(source, R.id.growup_desp, "field 'growup_desp'", TextView.class);
    target.growup_rewardname = Utils.findRequiredViewAsType(source, R.id.growup_rewardname, "field 'growup_rewardname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.growup_reward, "field 'growup_reward' and method 'onClick'");
    target.growup_reward = Utils.castView(view, R.id.growup_reward, "field 'growup_reward'", TextView.class);
    view2131820843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.growup_finishnum = Utils.findRequiredViewAsType(source, R.id.growup_finishnum, "field 'growup_finishnum'", TextView.class);
    target.growup_totalstar = Utils.findRequiredViewAsType(source, R.id.growup_totalstar, "field 'growup_totalstar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_left_image = null;
    target.nav_title = null;
    target.nav_right_text = null;
    target.growup_pb = null;
    target.growup_desp = null;
    target.growup_rewardname = null;
    target.growup_reward = null;
    target.growup_finishnum = null;
    target.growup_totalstar = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;
    view2131821462.setOnClickListener(null);
    view2131821462 = null;
    view2131820843.setOnClickListener(null);
    view2131820843 = null;

    this.target = null;
  }
}
