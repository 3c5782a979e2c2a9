/*
 * Binds the text view, the image view and the six LinearLayouts of TeethAccuracyNewFragment's
 * layout into the fragment's fields, and clears them again. The constructor must find every id
 * under the given root with the expected type; otherwise ButterKnife's Utils throws
 * IllegalStateException. unbind nulls the same eight fields and then its own target reference, so
 * a second unbind throws.
 */
package com.lanberen.itooth.fragment.teethinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class TeethAccuracyNewFragment_ViewBinding<T extends TeethAccuracyNewFragment> implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public TeethAccuracyNewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.teethaccurary_new_text = Utils.findRequiredViewAsType(source, R.id.teethaccurary_new_text, "field 'teethaccurary_new_text'", TextView.class);
    target.teethaccurary_new_image = Utils.findRequiredViewAsType(source, R.id.teethaccurary_new_image, "field 'teethaccurary_new_image'", ImageView.class);
    target.teethaccurary_left_top = Utils.findRequiredViewAsType(source, R.id.teethaccurary_left_top, "field 'teethaccurary_left_top'", LinearLayout.class);
    target.teethaccurary_center_top = Utils.findRequiredViewAsType(source, R.id.teethaccurary_center_top, "field 'teethaccurary_center_top'", LinearLayout.class);
    target.teethaccurary_right_top = Utils.findRequiredViewAsType(source, R.id.teethaccurary_right_top, "field 'teethaccurary_right_top'", LinearLayout.class);
    target.teethaccurary_right_bottom = Utils.findRequiredViewAsType(source, R.id.teethaccurary_right_bottom, "field 'teethaccurary_right_bottom'", LinearLayout.class);
    target.teethaccurary_center_bottom = Utils.findRequiredViewAsType(source, R.id.teethaccurary_center_bottom, "field 'teethaccurary_center_bottom'", LinearLayout.class);
    // These are the containers the fragment's response callback empties and refills.
    target.teethaccurary_left_bottom = Utils.findRequiredViewAsType(source, R.id.teethaccurary_left_bottom, "field 'teethaccurary_left_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.teethaccurary_new_text = null;
    target.teethaccurary_new_image = null;
    target.teethaccurary_left_top = null;
    target.teethaccurary_center_top = null;
    target.teethaccurary_right_top = null;
    target.teethaccurary_right_bottom = null;
    target.teethaccurary_center_bottom = null;
    target.teethaccurary_left_bottom = null;

    // Dropping the target last lets the null check above reject any later call.
    this.target = null;
  }
}
