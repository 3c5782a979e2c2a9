/*
 * Shares either a link card or a local image to QQ through the Tencent SDK, chosen by intent
 * extras, and reports success over EventBus. onCreate finishes at once when SSO is unsupported.
 * Otherwise "type" 1 calls share with text, imageUrl, title and url, and "type" 2 calls shareImage
 * with imageUrl. Both build a parameter Bundle, set or clear bit 1 of the shared mExtarFlag for QQ
 * Zone, and post shareToQQ to the SDK's main handler. qqShareListener receives the outcome, also
 * forwarded from onActivityResult. Each outcome finishes the activity, and success posts a
 * ShareModel after a delay.
 */
package cc.vellatec.yaxiaobai.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.ShareModel;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

public class QQShareActivity extends Activity {

    /**
     * Static, so it is read from ParamUtils once when the class loads.
     */
    public static String mAppid = ParamUtils.qqAppID;
    public Tencent mTencent;

    // 1 表示分享到QQ空间,0表示不分享到QQ空间
    int mExtarFlag = 0x00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTencent = Tencent.createInstance(mAppid, getApplicationContext());

        // A type value other than 1 or 2 matches neither branch, so nothing is shared and the
        // activity stays open.
        if(!mTencent.isSupportSSOLogin(QQShareActivity.this)) {
            Toast.makeText(QQShareActivity.this, "请先安装QQ手机客户端，再分享", Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            // type==1 链接分享，图片为url
            // type==2 本地分享图片
            if (getIntent().getExtras().getInt("type")==1) {
                share(getIntent().getExtras().getString("text"),
                        getIntent().getExtras().getString("imageUrl"),
                        getIntent().getExtras().getString("title"),
                        getIntent().getExtras().getString("url"),
                        getIntent().getExtras().getBoolean("isQQZone"));
            }
            else if (getIntent().getExtras().getInt("type")==2) {
                shareImage(getIntent().getExtras().getString("imageUrl"),
                        getIntent().getExtras().getBoolean("isQQZone"));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10103 reaches the share listener. super.onActivityResult is not called
        // here.
        if(requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * A single listener shared by both share paths, so link and image shares end the same way.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.d("QQShareActivity", "onCancel");
            Toast.makeText(QQShareActivity.this, "用户取消", Toast.LENGTH_SHORT).show();
            finish();
        }
        @Override
        public void onComplete(Object response) {
            Log.d("QQShareActivity", "onComplete: " + response.toString());
            Toast.makeText(QQShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            finish();

            // The Handler binds to the thread running onComplete. The ShareModel with shareFrom
            // 1001 is posted 500 ms after finish has been requested.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareModel shareModel = new ShareModel();
                    shareModel.setShareFrom(1001);
                    EventBus.getDefault().post(shareModel);
                }
            }, 500);
        }
        @Override
        public void onError(UiError e) {
            Log.d("QQShareActivity", "onError: " + e.errorMessage);
            Toast.makeText(QQShareActivity.this, "QQ分享失败" + e.errorMessage + "，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    public void share(String text, String imageUrl, String title, String url, boolean isQQZone) {
        final Bundle params = new Bundle();
        //这条分享消息被好友点击后的跳转URL。
        params.putString("targetUrl", url);
        //分享的标题。
        params.putString("title", title);
        //分享的消息摘要。
        params.putString("summary", text);
        // 分享图片的URL或者本地路径
        params.putString("imageUrl", imageUrl);
        //应用名称
        params.putString("appName", "iite牙小白");
        //分享类型：图文链接分享
        params.putInt("req_type", 1);
        //是否分享到QQ空间
        if (isQQZone) {
            // Only the lowest bit is touched. Because mExtarFlag is a field that persists between
            // calls, both branches set it explicitly: starting from 0, true gives 0|1 = 1, and a
            // later false gives 1 & ~1 = 0.
            mExtarFlag |= 1;
        }
        else
            mExtarFlag &= ~1;
        params.putInt("cflag", mExtarFlag);

        // shareToQQ is deferred to the SDK's main-thread handler, so it runs after onCreate
        // returns.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(QQShareActivity.this, params, qqShareListener);
            }
        });
    }

    /**
     * Unlike share, this sends only a local file path and the app name, with no target URL, title
     * or summary.
     */
    public void shareImage(String path, boolean isQQZone) {
        final Bundle params = new Bundle();
        // 本地图片路径
        params.putString("imageLocalUrl", path);
        // 指定应用名称。
        params.putString("appName", "iite牙小白");
        // 指定qq分享的类型为纯图片分享
        params.putInt("req_type", 5);

        // Same bit handling as in share, so a previous call's QQ Zone choice does not leak into
        // this one.
        if (isQQZone) {
            mExtarFlag |= 1;
        }
        else
            mExtarFlag &= ~1;
        params.putInt("cflag", mExtarFlag);

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(QQShareActivity.this, params, qqShareListener);
            }
        });
    }
}
