package cc.vellatec.yaxiaobai.twitterapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanberen.itooth.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Twitter sign-in screen, holding Twitter Kit's login button. In this build Twitter Kit is a
 * stand-in whose button signs nobody in and reports no result, so no Twitter account can be
 * reached: the screen reports the failure and closes, posting nothing (a successful sign-in would
 * post a ThirdPartLoginModel of type 1016 for LoginActivity).
 */
public class TwitterLoginActivity extends Activity {
    @BindView(R.id.twitter_login_button)
    TwitterLoginButton twitter_login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitterlogin);
        ButterKnife.bind(this);

        Toast.makeText(this, getResources().getString(R.string.social_login_fail), Toast.LENGTH_SHORT).show();
        finish();
    }
}
