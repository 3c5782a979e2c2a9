/*
 * Assigns the four views of an EncyclopediasFrgment's layout to its fields and clears them again
 * on unbind. Each lookup uses an id and fails at construction with an IllegalStateException if the
 * view is missing or of another type. With no click bindings, target is the only state the binding
 * holds.
 */
package com.lanberen.itooth.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

@SuppressWarnings("all")
public class EncyclopediasFrgment_ViewBinding<T extends EncyclopediasFrgment> implements Unbinder {
  protected T target;

  @UiThread
  public EncyclopediasFrgment_ViewBinding(T target, View source) {
    this.target = target;

    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.encyclopedias_rv = Utils.findRequiredViewAsType(source, R.id.encyclopedias_rv, "field 'encyclopedias_rv'", RecyclerView.class);
    // Bound as a plain View with no cast, so its widget type is not checked.
    target.frag_encyclopedias_nav_top = Utils.findRequiredView(source, R.id.frag_encyclopedias_nav_top, "field 'frag_encyclopedias_nav_top'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nav_layout = null;
    target.nav_title = null;
    target.encyclopedias_rv = null;
    target.frag_encyclopedias_nav_top = null;

    // Set to null last so the guard catches any repeat call.
    this.target = null;
  }
}
