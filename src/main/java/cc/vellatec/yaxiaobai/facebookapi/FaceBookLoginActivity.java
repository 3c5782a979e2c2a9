/*
 * Runs the Facebook SDK sign-in from code and sets no layout of its own. onCreate registers the
 * result callback before it starts the read-permission login. The SDK returns its answer through
 * onActivityResult into the CallbackManager. A success sends an asynchronous Graph "me" request,
 * and that request's reply becomes the posted model. fail() shows the toast and closes the screen
 * on cancel, on error, on an empty reply, and when the login cannot start.
 */
package cc.vellatec.yaxiaobai.facebookapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanberen.itooth.R;
import com.lanberen.itooth.model.ThirdPartLoginModel;

import de.greenrobot.event.EventBus;

import java.util.Collections;

/**
 * Signs in with Facebook (public profile), reads the user's id and name from the Graph API and
 * posts them on EventBus as a ThirdPartLoginModel of type 1015, which LoginActivity turns into a
 * server sign-in. A cancel or an error shows a toast; every path closes the screen.
 */
public class FaceBookLoginActivity extends Activity {
    /**
     * Created in onCreate and read only by onActivityResult, which uses it to route the login
     * result to the callback registered below.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        // Registered before the login starts, so the result that arrives through onActivityResult
        // has a callback waiting for it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // This callback runs some time after executeAsync returns. A null object means the
                // request produced no user JSON, so nothing is posted.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    if (object==null) {
                        fail(R.string.social_login_fail);
                        return;
                    }
                    ThirdPartLoginModel model = new ThirdPartLoginModel();
                    model.setObject(object);
                    model.setType(1015);
                    EventBus.getDefault().post(model);
                    finish();
                });
                Bundle parameters = new Bundle();
                // Asks only for id and name, so the JSON handed to the model carries just these
                // keys.
                parameters.putString("fields", "id,name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                fail(R.string.social_login_cancel);
            }

            @Override
            public void onError(FacebookException error) {
                fail(R.string.social_login_fail);
            }
        });
        try {
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
        } catch (FacebookException e) {
            // The SDK could not start its sign-in screen.
            fail(R.string.social_login_fail);
        }
    }

    private void fail(int message) {
        Toast.makeText(this, getResources().getString(message), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If this forward is missing, the SDK never learns the outcome, none of the three
        // callbacks runs, and the screen stays open.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
