/*
 * Opens Twitter's tweet composer for either a link or an image, chosen by the "type" extra, and
 * reports a confirmed tweet over EventBus. Type 1 sends the text and url extras. Type 2 sends the
 * fixed text "iite" with the imageUrl extra parsed as a Uri. Both start the composer with request
 * code 1016, and any result closes the activity. RESULT_OK additionally posts a ShareModel with
 * shareFrom 1016 after 500 ms.
 */
package cc.vellatec.yaxiaobai.twitterapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.lanberen.itooth.model.ShareModel;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only new URL in the type 1 branch can throw here, so a bad url extra just closes the
        // activity. Any other type launches nothing.
        try {
            if (getIntent().getExtras().getInt("type") == 1) {
                TweetComposer.Builder builder = new TweetComposer.Builder(this)
                        .text(getIntent().getExtras().getString("text"))
                        .url(new URL(getIntent().getExtras().getString("url")));
                startActivityForResult(builder.createIntent(), 1016);
            } else if (getIntent().getExtras().getInt("type") == 2) {
                TweetComposer.Builder builder = new TweetComposer.Builder(this)
                        .text("iite")
                        .image(Uri.parse(getIntent().getExtras().getString("imageUrl")));
                startActivityForResult(builder.createIntent(), 1016);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result closes the activity, whatever its request code, before the
        // success check runs.
        finish();
        // 用户点击取消，resultCode==0
        // 用户点击确定，resultCode==-1
        if (resultCode == -1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareModel shareModel = new ShareModel();
                    shareModel.setShareFrom(1016);
                    EventBus.getDefault().post(shareModel);
                }
            }, 500);
        }
    }
}
