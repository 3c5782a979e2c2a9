/*
 * Binds LanguageActivity's navigation bar and its five language rows from source. The bar's
 * layout, left image, title and right text and one choice ImageView per language fill nine
 * activity fields; the left image, the right text and the five row layouts get listeners that all
 * call onClick. The row layouts have no field and the choice images no listener, so a tap on a row
 * reaches the activity only as the row's View. unbind reverses all of it, then clears target.
 */
package com.lanberen.itooth.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * LanguageActivity and routes the @OnClick views to onClick().
 */
public class LanguageActivity_ViewBinding<T extends LanguageActivity> implements Unbinder {
  protected T target;

  /**
   * Kept by the binding so unbind can detach listeners from views the activity has no field for,
   * such as the five row layouts.
   */
  private View viewNavLeftImage;

  private View viewNavRightText;

  private View viewLanguageZhLayout;

  private View viewLanguageTwLayout;

  private View viewLanguageEnLayout;

  private View viewLanguageJpLayout;

  private View viewLanguageKoLayout;

  /**
   * Runs on the UI thread; the fourteen lookups go in order, and a missing or mistyped view throws
   * at that point, with the listeners before it already attached.
   */
  @UiThread
  public LanguageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nav_layout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'nav_layout'", RelativeLayout.class);
    // Looked up once, then cast, so the same View serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
    viewNavLeftImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title only needs a field; no listener is attached to it.
    target.nav_title = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'nav_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nav_right_text, "field 'nav_right_text' and method 'onClick'");
    target.nav_right_text = Utils.castView(view, R.id.nav_right_text, "field 'nav_right_text'", TextView.class);
    viewNavRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The choice images are fields only; taps are taken by the row layouts bound below.
    target.language_zh_choice = Utils.findRequiredViewAsType(source, R.id.language_zh_choice, "field 'language_zh_choice'", ImageView.class);
    target.language_tw_choice = Utils.findRequiredViewAsType(source, R.id.language_tw_choice, "field 'language_tw_choice'", ImageView.class);
    target.language_en_choice = Utils.findRequiredViewAsType(source, R.id.language_en_choice, "field 'language_en_choice'", ImageView.class);
    target.language_jp_choice = Utils.findRequiredViewAsType(source, R.id.language_jp_choice, "field 'language_jp_choice'", ImageView.class);
    target.language_ko_choice = Utils.findRequiredViewAsType(source, R.id.language_ko_choice, "field 'language_ko_choice'", ImageView.class);
    // Row layouts are listener-only, so their description names just the method and the activity
    // must recognize them by the View passed to onClick.
    view = Utils.findRequiredView(source, R.id.language_zh_layout, "method 'onClick'");
    viewLanguageZhLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_tw_layout, "method 'onClick'");
    viewLanguageTwLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_en_layout, "method 'onClick'");
    viewLanguageEnLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_jp_layout, "method 'onClick'");
    viewLanguageJpLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_ko_layout, "method 'onClick'");
    viewLanguageKoLayout = view;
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
    // Stops a second unbind before it touches anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields first; the views stay reachable through the binding's references for the detaching
    // that follows.
    target.nav_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.nav_right_text = null;
    target.language_zh_choice = null;
    target.language_tw_choice = null;
    target.language_en_choice = null;
    target.language_jp_choice = null;
    target.language_ko_choice = null;

    // Removing listeners ends each view's hold on the activity captured by its listener.
    viewNavLeftImage.setOnClickListener(null);
    viewNavLeftImage = null;
    viewNavRightText.setOnClickListener(null);
    viewNavRightText = null;
    viewLanguageZhLayout.setOnClickListener(null);
    viewLanguageZhLayout = null;
    viewLanguageTwLayout.setOnClickListener(null);
    viewLanguageTwLayout = null;
    viewLanguageEnLayout.setOnClickListener(null);
    viewLanguageEnLayout = null;
    viewLanguageJpLayout.setOnClickListener(null);
    viewLanguageJpLayout = null;
    viewLanguageKoLayout.setOnClickListener(null);
    viewLanguageKoLayout = null;

    // Last step, so only a finished unbind makes the check above fail.
    this.target = null;
  }
}
