/*
 * Binds TeethFragment's eight view fields to views looked up by id in the inflated layout, and
 * clears them again on unbind. The constructor stores the target, then fills each field through
 * findRequiredView or findRequiredViewAsType. Those calls fail when an id is absent or, for the
 * typed ones, when the view is of another class.
 */
package com.lanberen.itooth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.LineIndicatorView;

public class TeethFragment_ViewBinding<T extends TeethFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public TeethFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    target.nav_avatar = Utils.findRequiredViewAsType(source, R.id.nav_avatar, "field 'nav_avatar'", SimpleDraweeView.class);
    target.frag_teeth_vp = Utils.findRequiredViewAsType(source, R.id.frag_teeth_vp, "field 'frag_teeth_vp'", ViewPager.class);
    target.frag_teeth_laout = Utils.findRequiredViewAsType(source, R.id.frag_teeth_laout, "field 'frag_teeth_laout'", LinearLayout.class);
    target.frag_teeth_title = Utils.findRequiredViewAsType(source, R.id.frag_teeth_title, "field 'frag_teeth_title'", TextView.class);
    target.frag_teeth_content = Utils.findRequiredViewAsType(source, R.id.frag_teeth_content, "field 'frag_teeth_content'", TextView.class);
    target.frag_teeth_indicator = Utils.findRequiredViewAsType(source, R.id.frag_teeth_indicator, "field 'frag_teeth_indicator'", LineIndicatorView.class);
    // frag_teeth_nav_top is bound as a plain View, so no type check applies to it.
    target.frag_teeth_nav_top = Utils.findRequiredView(source, R.id.frag_teeth_nav_top, "field 'frag_teeth_nav_top'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is nulled so the fragment keeps no references to the destroyed views.
    target.nav_layout = null;
    target.nav_avatar = null;
    target.frag_teeth_vp = null;
    target.frag_teeth_laout = null;
    target.frag_teeth_title = null;
    target.frag_teeth_content = null;
    target.frag_teeth_indicator = null;
    target.frag_teeth_nav_top = null;

    this.target = null;
  }
}
