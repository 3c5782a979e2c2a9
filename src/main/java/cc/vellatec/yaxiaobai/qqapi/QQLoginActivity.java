/*
 * Runs a QQ sign-in through the Tencent SDK and passes the resulting user profile to the rest of
 * the app over EventBus. onCreate either starts an interactive login or, when the SDK already
 * holds a valid session with a token, goes straight to the profile request. Login results reach
 * LoginUiListener through onActivityResult; it stores the token and openid on the shared mTencent
 * instance, which getUserInfo then reads. UserInfoUIListener posts a ThirdPartLoginModel and
 * closes the activity, and errors or cancellations in either step show a toast and finish.
 */
package cc.vellatec.yaxiaobai.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.ThirdPartLoginModel;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class QQLoginActivity extends Activity {
    Tencent mTencent;
    IUiListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The instance is rebuilt from the configured app id on every create. loginListener is
        // kept in a field because onActivityResult must hand the same listener back to the SDK.
        mTencent = Tencent.createInstance(ParamUtils.qqAppID, this);
        loginListener = new LoginUiListener();
        // If the session is valid but getQQToken returns null, neither branch runs and nothing is
        // requested.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        }
        else {
            if (mTencent.getQQToken()!=null) {
                getUserInfo();
            }
        }
    }

    /**
     * Copies the token, its expiry and the openid from a login response onto mTencent. A missing
     * key makes getString throw, and the exception is swallowed, so mTencent keeps whatever it
     * held before. The values are set only when all three are non-empty, so a token is never
     * stored without its openid.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }

    public void getUserInfo() {
        // Uses the token currently held by mTencent. It must therefore run after
        // initOpenidAndToken or on an already valid session.
        UserInfo mInfo = new UserInfo(QQLoginActivity.this, mTencent.getQQToken());
        mInfo.getUserInfo(new UserInfoUIListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are routed to the login listener. Any other result goes
        // only to super.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class LoginUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                Toast.makeText(QQLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object counts as a failed login, the same as a null response.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                Toast.makeText(QQLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The token has to be stored first, because getUserInfo builds its request from
            // mTencent's token.
            initOpenidAndToken(jsonResponse);
            getUserInfo();
        }

        @Override
        public void onError(UiError e) {
            Log.d("LoginUiListener", "onError: " + e.errorDetail);
            Toast.makeText(QQLoginActivity.this, "QQ登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel() {
            Log.d("UserInfoUIListener", "onCancel");
            Toast.makeText(QQLoginActivity.this, "QQ登录已被取消", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private class UserInfoUIListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                Toast.makeText(QQLoginActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                Toast.makeText(QQLoginActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only for a non-empty profile object.
            Log.d("UserInfoUIListener", response.toString());

            ThirdPartLoginModel model = new ThirdPartLoginModel();
            // The event carries the raw profile JSON, the type code 1001, and the openid that the
            // login step stored on mTencent.
            model.setObject(jsonResponse);
            model.setType(1001);
            model.setExtra(mTencent.getOpenId());
            EventBus.getDefault().post(model);

            // Finishing after the post means subscribers receive the model even though this
            // activity is closing.
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("UserInfoUIListener", "onError: " + uiError.errorDetail);
            Toast.makeText(QQLoginActivity.this, "QQ登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel() {
            Log.d("UserInfoUIListener", "onCancel");
            Toast.makeText(QQLoginActivity.this, "QQ登录已被取消", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
