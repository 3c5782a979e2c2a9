/*
 * Binds the encyclopedia screen's five views into an EncyclopediasActivity and routes back-arrow
 * clicks to its onClick. unbind nulls those fields, removes the listener and marks the binding as
 * cleared, so it can succeed only once.
 */
package com.lanberen.itooth.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class EncyclopediasActivity_ViewBinding<T extends EncyclopediasActivity> implements Unbinder {
  protected T target;

  private View view2131821460;

  @UiThread
  public EncyclopediasActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View with no cast, because the field is declared as View.
    target.frag_encyclopedias_nav_top = Utils.findRequiredView(source, R.id.frag_encyclopedias_nav_top, "field 'frag_encyclopedias_nav_top'");
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // The back arrow is both a field and a click target, so it is looked up once and kept in
    // view2131821460 for unbind.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    view2131821460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    target.encyclopedias_rv = Utils.findRequiredViewAsType(source, R.id.encyclopedias_rv, "field 'encyclopedias_rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frag_encyclopedias_nav_top = null;
    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.encyclopedias_rv = null;

    // Removing the listener drops the anonymous listener's reference to target.
    view2131821460.setOnClickListener(null);
    view2131821460 = null;

    this.target = null;
  }
}
