/*
 * Binds the one TextView of a no-data row onto its holder and clears it again: the constructor
 * looks the view up by id, and unbind nulls the field and drops the holder reference.
 */
package com.lanberen.itooth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * DiscoverAdapter.NoDataViewHolder.
 */
public class DiscoverAdapter$NoDataViewHolder_ViewBinding<T extends DiscoverAdapter.NoDataViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DiscoverAdapter$NoDataViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.nodata_text = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'nodata_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws; each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nodata_text = null;

    this.target = null;
  }
}
