/*
 * Looks up the add-baby-info views in the given root and assigns three of them to the activity's
 * fields. Clicks on the avatar, birth, close and next views all go to the activity's one onClick,
 * which receives the clicked view. unbind() undoes both steps and may run only once.
 */
package com.lanberen.itooth.activity.baby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ClearEditText;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * AddBabyInfoActivity and routes the @OnClick views to onClick().
 */
public class AddBabyInfoActivity_ViewBinding<T extends AddBabyInfoActivity> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind detects that null and throws.
   */
  protected T target;

  private View viewAddbabyinfoAvatar;

  private View viewAddbabyinfoBirth;

  /**
   * Close and next have no field on the activity, so these references are the only way unbind can
   * reach them to remove their listeners.
   */
  private View viewAddbabyinfoClose;

  private View viewAddbabyinfoNext;

  @UiThread
  public AddBabyInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException quoting this description when the layout lacks the id, so a
    // layout change fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.addbabyinfo_avatar, "field 'addbabyinfo_avatar' and method 'onClick'");
    target.addbabyinfo_avatar = Utils.castView(view, R.id.addbabyinfo_avatar, "field 'addbabyinfo_avatar'", SimpleDraweeView.class);
    viewAddbabyinfoAvatar = view;
    // The debouncing listener ignores a click that arrives before the main thread has run again
    // after an earlier one, across every view bound this way. A double tap therefore calls onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The nickname view is only a field, with no listener, so there is no saved view to clean up
    // for it.
    target.addbabyinfo_nickname = Utils.findRequiredViewAsType(source, R.id.addbabyinfo_nickname, "field 'addbabyinfo_nickname'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.addbabyinfo_birth, "field 'addbabyinfo_birth' and method 'onClick'");
    target.addbabyinfo_birth = Utils.castView(view, R.id.addbabyinfo_birth, "field 'addbabyinfo_birth'", TextView.class);
    viewAddbabyinfoBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addbabyinfo_close, "method 'onClick'");
    viewAddbabyinfoClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addbabyinfo_next, "method 'onClick'");
    viewAddbabyinfoNext = view;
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
    // Reading target into a local once and checking it makes a repeated unbind throw instead of
    // dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addbabyinfo_avatar = null;
    target.addbabyinfo_nickname = null;
    target.addbabyinfo_birth = null;

    // Each anonymous listener captured target, so removing the listeners ends their hold on the
    // activity.
    viewAddbabyinfoAvatar.setOnClickListener(null);
    viewAddbabyinfoAvatar = null;
    viewAddbabyinfoBirth.setOnClickListener(null);
    viewAddbabyinfoBirth = null;
    viewAddbabyinfoClose.setOnClickListener(null);
    viewAddbabyinfoClose = null;
    viewAddbabyinfoNext.setOnClickListener(null);
    viewAddbabyinfoNext = null;

    this.target = null;
  }
}
