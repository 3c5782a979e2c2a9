/*
 * Binds the twitter_login_button field of a TwitterLoginActivity: the constructor looks the view
 * up by id in source and assigns it, and unbind clears that field and the stored target.
 */
package cc.vellatec.yaxiaobai.twitterapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.vellatec.yaxiaobai.R;

import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class TwitterLoginActivity_ViewBinding<T extends TwitterLoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TwitterLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if no view with this id exists under source or it is not a TwitterLoginButton.
    target.twitter_login_button = Utils.findRequiredViewAsType(source, R.id.twitter_login_button, "field 'twitter_login_button'", TwitterLoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one sets target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.twitter_login_button = null;

    this.target = null;
  }
}
