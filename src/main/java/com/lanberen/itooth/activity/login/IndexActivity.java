/*
 * Welcome screen that loops a welcome video behind buttons to log in or continue to the main page
 * without an account. The video is played from app-private storage and copied there from res/raw
 * when the file is absent. The activity finishes at once when ParamUtils.ISSTART is false. Other
 * screens return to it with an intent whose "type" extra picks an action in onNewIntent: open the
 * main page, quit and stop BLEService, log out, open UserBindSuccessActivity, or reapply the
 * language. On destroy it stops the video and, while the "x5" cache key is missing and
 * CommonUtils.x5BlackList() is false, stores the key and kills its own process.
 */
package com.lanberen.itooth.activity.login;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.myview.LoginVideoView;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IndexActivity extends BaseActivity {

    public IndexActivity() {

    }

    @BindView(R.id.login_video)
    LoginVideoView login_video;

    @BindView(R.id.index_regist)
    TextView index_regist;
    @BindView(R.id.index_noaccount)
    TextView index_noaccount;

    final String VIDEO_NAME="welcome_video.mp4";

    @Override
    public int initContentView() {
        return R.layout.activity_index;
    }

    @Override
    public String pageName() {
        return "IndexActivity";
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CommonUtils.setAppLanguage(this);
        super.onCreate(savedInstanceState);

        // With ISSTART false the activity closes without setting up views or the video.
        if (!ParamUtils.ISSTART) {
            finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        login_video.setVisibility(View.VISIBLE);
        // getFileStreamPath and openFileOutput both use the app's private files directory, so an
        // earlier copy is reused.
        File videoFile = getFileStreamPath(VIDEO_NAME);
        if (!videoFile.exists()) {
            videoFile = copyVideoFile();
        }
        playVideo(videoFile);
    }

    @OnClick({R.id.index_regist, R.id.index_noaccount})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.index_regist:
                Intent intent_login = new Intent(this, LoginActivity.class);
                startActivity(intent_login);
                break;
            case R.id.index_noaccount:
                Intent intent_main = new Intent(this, MainActivity.class);
                startActivity(intent_main);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Assumes the intent carries extras; a type outside 1 to 5 does nothing.
        int type = intent.getExtras().getInt("type");
        // Open the main page
        if (type==1) {
            Intent intent_main = new Intent(IndexActivity.this, MainActivity.class);
            Bundle bundle_main = new Bundle();
            // Passes the current login state on to the main page as "loginType".
            bundle_main.putBoolean("loginType", ParamUtils.isLogin);
            intent_main.putExtras(bundle_main);
            startActivity(intent_main);
        }
        // Quit the app and stop the bluetooth service
        else if (type==2) {
            // Clearing ISSTART makes any later onCreate of this activity finish immediately.
            ParamUtils.ISSTART=false;
            Intent intent_stopservice=new Intent(this, BLEService.class);
            stopService(intent_stopservice);
            finish();
        }
        // Log out, also clearing Facebook and Twitter sessions outside China
        else if (type==3) {
            // Logging out removes the cached user and closes bluetooth, while this activity stays
            // open.
            ACache.get(this).remove("user");
            closeBLEWithoutRetry();
            if (!CommonUtils.getAppLanguage(this).equals("zh")) {
                AccessToken.setCurrentAccessToken(null);
                // Fabric is initialised with the Twitter kit before TwitterCore.getInstance() is
                // used to clear the active session.
                TwitterAuthConfig authConfig =  new TwitterAuthConfig(ParamUtils.TWITTER_KEY, ParamUtils.TWITTER_SECRET);
                Fabric.with(this, new Twitter(authConfig));
                TwitterCore.getInstance().getSessionManager().clearActiveSession();
            }
        }
        else if (type==4) {
            Intent intent_main = new Intent(IndexActivity.this, UserBindSuccessActivity.class);
            startActivity(intent_main);
        }
        // Language changed: refresh texts and reopen the main page
        else if (type==5) {
            // The language is applied first so the two button texts are reloaded from resources in
            // the new language.
            CommonUtils.setAppLanguage(getApplicationContext());
            index_regist.setText(getResources().getString(R.string.login_begin));
            index_noaccount.setText(getResources().getString(R.string.login_nouser));
            Intent intent_main = new Intent(IndexActivity.this, MainActivity.class);
            startActivity(intent_main);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        login_video.stopPlayback();
        // Runs only while "x5" is uncached; storing it first means the process is killed at most
        // once until that key is removed.
        if (ACache.get(this).getAsString("x5") == null && !CommonUtils.x5BlackList()) {
            ACache.get(this).put("x5", "true");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void playVideo(File videoFile) {
        login_video.setVideoPath(videoFile.getPath());
        login_video.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        login_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping keeps the video running behind the buttons for as long as the screen is
                // shown.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });
    }

    private File copyVideoFile() {
        try {
            FileOutputStream fos = openFileOutput(VIDEO_NAME, MODE_PRIVATE);
            InputStream in = getResources().openRawResource(R.raw.welcome_video);
            byte[]buff = new byte[1024];
            int len = 0;
            // Copies the raw resource in 1024-byte chunks until read returns -1.
            while((len=in.read(buff))!=-1){
                fos.write(buff,0,len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File videoFile = getFileStreamPath(VIDEO_NAME);
        // Exceptions during the copy are only printed, so this existence check is what turns a
        // failed copy into an error.
        if (!videoFile.exists()) {
            throw  new RuntimeException("video file has problem, are you sure you have welcome_video.mp4 in res/raw folder?");
        }
        return videoFile;
    }
}
