package cc.vellatec.yaxiaobai.weiboapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lanberen.itooth.R;

/**
 * Weibo sign-in. The Weibo SDK is not part of this build, so no Weibo account can be reached: the
 * screen reports the failure and closes, posting nothing, as a failed provider sign-in does.
 */
public class WeiboActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toast.makeText(this, getResources().getString(R.string.social_login_fail), Toast.LENGTH_SHORT).show();
        finish();
    }
}
