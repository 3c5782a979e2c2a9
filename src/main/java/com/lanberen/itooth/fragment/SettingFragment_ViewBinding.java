/*
 * Binds SettingFragment's views from an inflated layout. The constructor looks up each required
 * view by id, assigns the fragment's fields, and gives ten views a click listener that forwards to
 * the fragment's single onClick. It keeps its own references to those ten views, because unbind
 * must later clear their listeners and null the fragment's fields. A second unbind throws.
 */
package com.lanberen.itooth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * SettingFragment and routes the @OnClick views to onClick().
 */
public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Views kept only so unbind can remove their click listeners.
   */
  private View viewSettingFragLogout;

  private View viewSettingTime;

  private View viewSettingPoints;

  private View viewSettingBabycenter;

  private View viewSettingFragLayout;

  private View viewSettingTeethnotify;

  private View viewSettingAbout;

  private View viewSettingShare;

  private View viewSettingFeedback;

  private View viewSettingLanguage;

  @UiThread
  public SettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing from source or the view has a different class.
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.frag_setting_nav_top = Utils.findRequiredViewAsType(source, R.id.frag_setting_nav_top, "field 'frag_setting_nav_top'", View.class);
    // A view that is both a field and a click target is found once and cast separately, so one
    // View object serves both; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.setting_frag_logout, "field 'setting_frag_logout' and method 'onClick'");
    target.setting_frag_logout = Utils.castView(view, R.id.setting_frag_logout, "field 'setting_frag_logout'", LinearLayout.class);
    viewSettingFragLogout = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has run the
    // re-enable posted after the previous click. That flag is shared by all such listeners, so two
    // buttons tapped at once fire only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so the fragment's onClick tells the ten sources
        // apart by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_time, "field 'setting_time' and method 'onClick'");
    target.setting_time = Utils.castView(view, R.id.setting_time, "field 'setting_time'", LinearLayout.class);
    viewSettingTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.setting_time_desp = Utils.findRequiredViewAsType(source, R.id.setting_time_desp, "field 'setting_time_desp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_points, "field 'setting_points' and method 'onClick'");
    target.setting_points = Utils.castView(view, R.id.setting_points, "field 'setting_points'", LinearLayout.class);
    viewSettingPoints = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_babycenter, "field 'setting_babycenter' and method 'onClick'");
    target.setting_babycenter = Utils.castView(view, R.id.setting_babycenter, "field 'setting_babycenter'", LinearLayout.class);
    viewSettingBabycenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.setting_frag_avatar = Utils.findRequiredViewAsType(source, R.id.setting_frag_avatar, "field 'setting_frag_avatar'", SimpleDraweeView.class);
    target.setting_frag_name = Utils.findRequiredViewAsType(source, R.id.setting_frag_name, "field 'setting_frag_name'", TextView.class);
    target.setting_frag_id = Utils.findRequiredViewAsType(source, R.id.setting_frag_id, "field 'setting_frag_id'", TextView.class);
    // From here on, the views have a click handler but no field in the fragment, so only this
    // class holds them.
    view = Utils.findRequiredView(source, R.id.setting_frag_layout, "method 'onClick'");
    viewSettingFragLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_teethnotify, "method 'onClick'");
    viewSettingTeethnotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "method 'onClick'");
    viewSettingAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_share, "method 'onClick'");
    viewSettingShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_feedback, "method 'onClick'");
    viewSettingFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_language, "method 'onClick'");
    viewSettingLanguage = view;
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
    // this.target is cleared at the end, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Eleven fields are nulled, so the fragment stops holding the old view tree after its view is
    // destroyed.
    target.nav_layout = null;
    target.nav_title = null;
    target.frag_setting_nav_top = null;
    target.setting_frag_logout = null;
    target.setting_time = null;
    target.setting_time_desp = null;
    target.setting_points = null;
    target.setting_babycenter = null;
    target.setting_frag_avatar = null;
    target.setting_frag_name = null;
    target.setting_frag_id = null;

    // The listeners are removed too, because each anonymous listener holds the fragment through
    // the final target.
    viewSettingFragLogout.setOnClickListener(null);
    viewSettingFragLogout = null;
    viewSettingTime.setOnClickListener(null);
    viewSettingTime = null;
    viewSettingPoints.setOnClickListener(null);
    viewSettingPoints = null;
    viewSettingBabycenter.setOnClickListener(null);
    viewSettingBabycenter = null;
    viewSettingFragLayout.setOnClickListener(null);
    viewSettingFragLayout = null;
    viewSettingTeethnotify.setOnClickListener(null);
    viewSettingTeethnotify = null;
    viewSettingAbout.setOnClickListener(null);
    viewSettingAbout = null;
    viewSettingShare.setOnClickListener(null);
    viewSettingShare = null;
    viewSettingFeedback.setOnClickListener(null);
    viewSettingFeedback = null;
    viewSettingLanguage.setOnClickListener(null);
    viewSettingLanguage = null;

    this.target = null;
  }
}
