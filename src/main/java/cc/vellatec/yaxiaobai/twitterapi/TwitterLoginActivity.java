/*
 * Drives Twitter Kit's sign-in from code. onCreate binds the layout's login button, attaches the
 * session callback and then clicks the button itself. The authorization result comes back through
 * onActivityResult to that button. A session leads to a credentials call through
 * MyTwitterApiClient, and the returned user is copied into a JSONObject for the model. Both
 * failure callbacks end in fail().
 */
package cc.vellatec.yaxiaobai.twitterapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.vellatec.yaxiaobai.R;

import com.lanberen.itooth.model.ThirdPartLoginModel;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Twitter sign-in screen: presses Twitter Kit's login button at once. A signed-in account's profile
 * is read and posted as a ThirdPartLoginModel of type 1016 for LoginActivity; a failure shows a
 * toast. Either way the screen closes.
 */
public class TwitterLoginActivity extends Activity {
    /**
     * Filled by ButterKnife.bind in onCreate and null before that call, so setCallback and
     * performClick must come after the bind.
     */
    @BindView(R.id.twitter_login_button)
    TwitterLoginButton twitter_login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitterlogin);
        ButterKnife.bind(this);

        twitter_login_button.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Uses the signed-in session to fetch the account's User. Only that reply posts a
                // model, and a failure at this step also ends in fail().
                new MyTwitterApiClient(result.data).getTweetAccountService().verifyCredentials(false, true, new Callback<User>() {
                    @Override
                    public void success(Result<User> user) {
                        JSONObject object=new JSONObject();
                        try {
                            // org.json drops a key whose value is null, so a missing name, id or
                            // image URL leaves that key out of the object instead of storing null.
                            object.put("userName", user.data.name);
                            object.put("userId", user.data.idStr);
                            object.put("userImage", user.data.profileImageUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ThirdPartLoginModel model=new ThirdPartLoginModel();
                        model.setObject(object);
                        model.setType(1016);
                        EventBus.getDefault().post(model);
                        finish();
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        fail();
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                fail();
            }
        });
        // Starts the sign-in without a tap. The callback above has to be attached first, otherwise
        // the result has nowhere to go.
        twitter_login_button.performClick();
    }

    private void fail() {
        Toast.makeText(this, getResources().getString(R.string.social_login_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button passes the result to Twitter Kit, which then calls the session callback.
        // Without this line neither success nor failure runs.
        twitter_login_button.onActivityResult(requestCode, resultCode, data);
    }
}
