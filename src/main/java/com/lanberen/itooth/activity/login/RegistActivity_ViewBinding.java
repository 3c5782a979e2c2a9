/*
 * Binds RegistActivity's phone and code inputs, the get-code button, the social icons, the account
 * link and the close, protocol, register and login views from source, and funnels every tap into
 * the activity's one onClick. Of the eleven listened views, seven also fill activity fields; the
 * four others are known to the activity only as the View onClick receives. unbind clears the nine
 * fields, then the listeners, then target, and refuses a second call.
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
 * RegistActivity and routes the @OnClick views to onClick().
 */
public class RegistActivity_ViewBinding<T extends RegistActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind ends; unbind relies on that to detect a repeated call.
   */
  protected T target;

  /**
   * The binding keeps its own reference to each listened view because unbind nulls the activity
   * fields before it detaches the listeners.
   */
  private View viewRegistGetcode;

  private View viewRegistWeibo;

  private View viewRegistQq;

  private View viewRegistWeixin;

  private View viewRegistFacebook;

  private View viewRegistTwitter;

  private View viewRegistAccount;

  private View viewRegistClose;

  private View viewRegistProtocol;

  private View viewRegistRegist;

  private View viewRegistLogin;

  /**
   * Must run on the UI thread after the layout is in place; each anonymous listener below captures
   * the final target parameter.
   */
  @UiThread
  public RegistActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The inputs come first and take no listener, so if either id is missing the constructor
    // throws before any listener is attached.
    target.regist_mobile = Utils.findRequiredViewAsType(source, R.id.regist_mobile, "field 'regist_mobile'", ClearEditText.class);
    target.regist_code = Utils.findRequiredViewAsType(source, R.id.regist_code, "field 'regist_code'", ClearEditText.class);
    // findRequiredView plus castView rather than findRequiredViewAsType, because the untyped View
    // is also kept for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.regist_getcode, "field 'regist_getcode' and method 'onClick'");
    target.regist_getcode = Utils.castView(view, R.id.regist_getcode, "field 'regist_getcode'", TextView.class);
    viewRegistGetcode = view;
    // All listeners forward to the same onClick, so the activity has to branch on the tapped view;
    // a new clickable view needs a lookup and listener here, a field above and two matching lines
    // in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_weibo, "field 'regist_weibo' and method 'onClick'");
    target.regist_weibo = Utils.castView(view, R.id.regist_weibo, "field 'regist_weibo'", ImageView.class);
    viewRegistWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_qq, "field 'regist_qq' and method 'onClick'");
    target.regist_qq = Utils.castView(view, R.id.regist_qq, "field 'regist_qq'", ImageView.class);
    viewRegistQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_weixin, "field 'regist_weixin' and method 'onClick'");
    target.regist_weixin = Utils.castView(view, R.id.regist_weixin, "field 'regist_weixin'", ImageView.class);
    viewRegistWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_facebook, "field 'regist_facebook' and method 'onClick'");
    target.regist_facebook = Utils.castView(view, R.id.regist_facebook, "field 'regist_facebook'", ImageView.class);
    viewRegistFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_twitter, "field 'regist_twitter' and method 'onClick'");
    target.regist_twitter = Utils.castView(view, R.id.regist_twitter, "field 'regist_twitter'", ImageView.class);
    viewRegistTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_account, "field 'regist_account' and method 'onClick'");
    target.regist_account = Utils.castView(view, R.id.regist_account, "field 'regist_account'", TextView.class);
    viewRegistAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Listener-only views carry a description naming just the method, which is what the
    // missing-view error will quote.
    view = Utils.findRequiredView(source, R.id.regist_close, "method 'onClick'");
    viewRegistClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_protocol, "method 'onClick'");
    viewRegistProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_regist, "method 'onClick'");
    viewRegistRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_login, "method 'onClick'");
    viewRegistLogin = view;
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
    // A repeated unbind throws here, before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.regist_mobile = null;
    target.regist_code = null;
    target.regist_getcode = null;
    target.regist_weibo = null;
    target.regist_qq = null;
    target.regist_weixin = null;
    target.regist_facebook = null;
    target.regist_twitter = null;
    target.regist_account = null;

    // Detaching drops each view's reference to its listener, and so to the activity that listener
    // captured.
    viewRegistGetcode.setOnClickListener(null);
    viewRegistGetcode = null;
    viewRegistWeibo.setOnClickListener(null);
    viewRegistWeibo = null;
    viewRegistQq.setOnClickListener(null);
    viewRegistQq = null;
    viewRegistWeixin.setOnClickListener(null);
    viewRegistWeixin = null;
    viewRegistFacebook.setOnClickListener(null);
    viewRegistFacebook = null;
    viewRegistTwitter.setOnClickListener(null);
    viewRegistTwitter = null;
    viewRegistAccount.setOnClickListener(null);
    viewRegistAccount = null;
    viewRegistClose.setOnClickListener(null);
    viewRegistClose = null;
    viewRegistProtocol.setOnClickListener(null);
    viewRegistProtocol = null;
    viewRegistRegist.setOnClickListener(null);
    viewRegistRegist = null;
    viewRegistLogin.setOnClickListener(null);
    viewRegistLogin = null;

    // Cleared last, so the check above only fails after a complete unbind.
    this.target = null;
  }
}
