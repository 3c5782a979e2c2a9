/*
 * Binds LoginActivity's two ClearEditText inputs, its text links and social icons, and the close,
 * login, register and password-title views from source, sending every tap to the activity's one
 * onClick. Eleven views get listeners; seven of these also land in activity fields, and the other
 * four are reachable only as the View passed to onClick. unbind clears the nine fields, then the
 * eleven listeners, then target.
 */
package com.lanberen.itooth.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.ClearEditText;

/**
 * Hand-written in the form butterknife-compiler 8 generates: fills the @BindView fields of
 * LoginActivity and routes the @OnClick views to onClick().
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind, which uses it as its already-called
   * flag.
   */
  protected T target;

  /**
   * One reference per listened view, held by the binding itself because four of them have no
   * activity field and the rest lose theirs first in unbind.
   */
  private View viewLoginIdTitle;

  private View viewLoginForget;

  private View viewLoginWeibo;

  private View viewLoginQq;

  private View viewLoginWeixin;

  private View viewLoginFacebook;

  private View viewLoginTwitter;

  private View viewLoginClose;

  private View viewLoginLogin;

  private View viewLoginRegist;

  private View viewLoginPasswordTitle;

  /**
   * The target parameter is final because every anonymous listener captures it and calls
   * target.onClick directly, not this.target, so nulling this.target alone would not stop them;
   * unbind has to detach each listener.
   */
  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_id_title, "field 'login_id_title' and method 'onClick'");
    // castView throws with the given description if the view found under this id is not a
    // TextView.
    target.login_id_title = Utils.castView(view, R.id.login_id_title, "field 'login_id_title'", TextView.class);
    viewLoginIdTitle = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // by posting to the view's message queue, so a second tap on any bound view before that post
    // runs is dropped instead of reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The inputs need no listener, so lookup and type check go through the single
    // findRequiredViewAsType call and no separate View is kept.
    target.login_mobile = Utils.findRequiredViewAsType(source, R.id.login_mobile, "field 'login_mobile'", ClearEditText.class);
    target.login_password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'login_password'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.login_forget, "field 'login_forget' and method 'onClick'");
    target.login_forget = Utils.castView(view, R.id.login_forget, "field 'login_forget'", TextView.class);
    viewLoginForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weibo, "field 'login_weibo' and method 'onClick'");
    target.login_weibo = Utils.castView(view, R.id.login_weibo, "field 'login_weibo'", ImageView.class);
    viewLoginWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_qq, "field 'login_qq' and method 'onClick'");
    target.login_qq = Utils.castView(view, R.id.login_qq, "field 'login_qq'", ImageView.class);
    viewLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weixin, "field 'login_weixin' and method 'onClick'");
    target.login_weixin = Utils.castView(view, R.id.login_weixin, "field 'login_weixin'", ImageView.class);
    viewLoginWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_facebook, "field 'login_facebook' and method 'onClick'");
    target.login_facebook = Utils.castView(view, R.id.login_facebook, "field 'login_facebook'", ImageView.class);
    viewLoginFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_twitter, "field 'login_twitter' and method 'onClick'");
    target.login_twitter = Utils.castView(view, R.id.login_twitter, "field 'login_twitter'", ImageView.class);
    viewLoginTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A view with a listener but no field: the description names only the method, which is what a
    // missing-id error will report.
    view = Utils.findRequiredView(source, R.id.login_close, "method 'onClick'");
    viewLoginClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_login, "method 'onClick'");
    viewLoginLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_regist, "method 'onClick'");
    viewLoginRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_password_title, "method 'onClick'");
    viewLoginPasswordTitle = view;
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
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Activity fields go first; the views stay reachable through the binding's own references for
    // the detaching below.
    target.login_id_title = null;
    target.login_mobile = null;
    target.login_password = null;
    target.login_forget = null;
    target.login_weibo = null;
    target.login_qq = null;
    target.login_weixin = null;
    target.login_facebook = null;
    target.login_twitter = null;

    // Removing the listener ends the view's hold on the listener and, through it, on the captured
    // activity.
    viewLoginIdTitle.setOnClickListener(null);
    viewLoginIdTitle = null;
    viewLoginForget.setOnClickListener(null);
    viewLoginForget = null;
    viewLoginWeibo.setOnClickListener(null);
    viewLoginWeibo = null;
    viewLoginQq.setOnClickListener(null);
    viewLoginQq = null;
    viewLoginWeixin.setOnClickListener(null);
    viewLoginWeixin = null;
    viewLoginFacebook.setOnClickListener(null);
    viewLoginFacebook = null;
    viewLoginTwitter.setOnClickListener(null);
    viewLoginTwitter = null;
    viewLoginClose.setOnClickListener(null);
    viewLoginClose = null;
    viewLoginLogin.setOnClickListener(null);
    viewLoginLogin = null;
    viewLoginRegist.setOnClickListener(null);
    viewLoginRegist = null;
    viewLoginPasswordTitle.setOnClickListener(null);
    viewLoginPasswordTitle = null;

    // Cleared last, so the null check only lets one full unbind through.
    this.target = null;
  }
}
