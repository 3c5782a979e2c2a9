/*
 * Runs a brushing game page in a WebView and keeps it in step with a Bluetooth toothbrush. The
 * page is driven through javascript: URLs and asks to exit through an ios:exit link, while device
 * replies arrive as BLECommandModel and BLEConnectModel events on the main thread. A start reply
 * (command 242, result 1) begins a 6-second delay. A zipped stream starts the one-second region
 * timer only after both that delay and the page load have emitted. Exiting a started game asks the
 * brush for its result (command 178), which is posted to the server with any collected real-time
 * samples before the activity closes or opens CourseResultActivity. The flags isGameStart,
 * isGamePause, isAppClose and isShuaPending record the phase and decide how each event is handled.
 */
package com.lanberen.itooth.activity.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.DataUploadManager;
import com.lanberen.itooth.common.GsonUtils;
import com.lanberen.itooth.common.MediaPlayManager;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.BLECommandModel;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.TeethInfoModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 游戏界面
 */

public class TeethGameActivity extends BaseActivity {

    private static final String TAG = "TeethGameActivity";

    @Override
    public int initContentView() {
        return R.layout.activity_web;
    }

    @Override
    public String pageName() {
        return TAG;
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.web_webview)
    WebView web_webview;

    /**
     * Set once the page has been told the brush is connected and command 183 has been sent, so a
     * later connect event does not repeat that; reset on a disconnect before the game starts.
     */
    boolean isConnected = false;
    /**
     * Brushing length read from the current baby in onCreate; sent to the device with 183, passed
     * to game.startGame, and split into eight regions by changeShua.
     */
    int allTime = 0;
    /**
     * Index of the region last shown; -1 makes the first changeShua call always send region 0.
     */
    int lastPosition = -1;
    /**
     * Tick counter that changeShua increments on every call; it is kept across pauses so brushing
     * resumes in the same region.
     */
    int tempPosition = 0;
    boolean isGameStart = false;
    boolean isGamePause = false;
    /**
     * Set when closing or when exiting a started game, so a 183 reply no longer triggers the hand
     * command 168.
     */
    boolean isAppClose = false;

    /**
     * Real-time samples from command 245, each followed by '#'; save and printLog count entries by
     * splitting on '#'.
     */
    String dataLog = "";

    LoginUserModel.BabyEntity babyModel;
    LoginUserModel userModel;

    /**
     * The back key works only while this is true; it is cleared when the brushing animation
     * starts.
     */
    boolean isPermitClose = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CommonUtils.setAppLanguage(getApplicationContext());
        findCurrentBaby();
        // findCurrentBaby must have found a baby first, and the baby's time text must be a whole
        // number, or parseInt throws NumberFormatException.
        allTime = Integer.parseInt(babyModel.getTime());
        Log.d(TAG, "onCreate: alltime++++"+allTime);
        initViews();
    }

    private void initViews() {
        Log.d(TAG, "initViews: ++++++");
        nav_layout.setVisibility(View.GONE);
        web_webview.setSaveEnabled(true);
        web_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web_webview.setWebViewClient(new WebViewClient() {

            //跳转的链接里是否有某些特定参数
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page signals exit by navigating to ios:exit; the method returns true for
                // every URL, so the WebView never loads a link itself.
                if (url.equals("ios:exit")) {
                    if (!isGameStart) {
                        close();
                    }
                    else {
                        // Started and connected: 183 with 0 is sent and gameFinish runs 2 s later
                        // to request the result. isAppClose is set first so the 183 reply is not
                        // answered with 168.
                        if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                            isAppClose = true;
                            Log.d(TAG, "shouldOverrideUrlLoading: ++++88888");
                            sendCommandWidthValue(183, "0");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "run: 77777777");
                                    gameFinish();
                                }
                            }, 2000);
                        }
                        else {
                            Log.d(TAG, "shouldOverrideUrlLoading: +++44");
                            // Not connected, so there is no device result to fetch: the page is
                            // ended and the activity closes without an upload.
                            web_webview.loadUrl("javascript:game.end();");
                            close();
                        }
                    }
                }
                return true;
            }

            //加载完页面
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Setup runs only when the game URL itself finishes loading; other pages do
                // nothing here.
                if (url.equals(getResources().getString(R.string.teeth_game_url))) {
                    // A baby with no brush address, or a brush that is not connected, gets
                    // game.turnOn. Every branch waits 1500 ms before calling into the page and
                    // then emits pageLoad.
                    if (babyModel.getBrushAdd()!=null && !babyModel.getBrushAdd().equals("")) {
                        if (BLEService.blestate== BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                            Log.d(TAG, "onPageFinished: 0000000");
                            // Set here so the connect event handler does not send turnOff and 183
                            // a second time.
                            isConnected = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    web_webview.loadUrl("javascript:game.turnOff();");
                                    Log.d(TAG, "run: ++999"+allTime);
                                    sendCommandWidthValue(183, allTime+"");
                                    pageLoad.onNext(true);
                                }
                            }, 1500);
                        }
                        else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    web_webview.loadUrl("javascript:game.turnOn();");
                                    Log.d(TAG, "run: 221313");
                                    pageLoad.onNext(true);
                                }
                            }, 1500);
                        }
                    }
                    else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "run: ppp221313");
                                web_webview.loadUrl("javascript:game.turnOn();");
                                pageLoad.onNext(true);
                            }
                        }, 1500);
                    }
                }
            }

        });
        web_webview.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this)));
        web_webview.requestFocus();
        web_webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result=false;
                // While paused, lifting a finger asks the page to exit and consumes the event;
                // otherwise false lets the WebView handle the touch normally.
                if (isGamePause && event.getAction() == MotionEvent.ACTION_UP) {
                    web_webview.loadUrl("javascript:game.exit();");
                    result = true;
                }
                return result;
            }
        });
        WebSettings web_webview_settings=web_webview.getSettings();
        web_webview_settings.setDomStorageEnabled(true);
        web_webview_settings.setBlockNetworkImage(false);
        web_webview_settings.setBlockNetworkLoads(false);
        // LOAD_NO_CACHE makes the game page load from the network rather than the cache.
        web_webview_settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_webview_settings.setDatabaseEnabled(true);// 数据库存储API
        web_webview_settings.setJavaScriptEnabled  (true);// 如果用到js代码
        web_webview_settings.setAllowContentAccess(true);// 启用或禁止WebVie访问文件数据
        web_webview_settings.setAllowFileAccess (true);
        web_webview_settings.setNeedInitialFocus (true);//当WebView调用requestFocus时为webview设置节点
        web_webview_settings.setAllowUniversalAccessFromFileURLs(true);//允许JavaScript访问WebView中所与来源
        web_webview_settings.setBuiltInZoomControls(false);// 隐藏缩放按钮
        web_webview.loadUrl(getResources().getString(R.string.teeth_game_url));

        // 启动刷牙动画（必须要页面加载完毕）
        Observable shuaObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                shuaBegin = subscriber;
            }
        });
        Observable pageLoadObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                pageLoad = subscriber;
            }
        });
        // zip pairs the n-th values of the two streams. The first shuaBegin emission and the first
        // pageLoad emission together start anim once; a second shuaBegin waits for a second
        // pageLoad.
        Observable.zip(shuaObservable, pageLoadObservable, new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                if (aBoolean && aBoolean2) {
                    return true;
                }
                return false;
            }
        })
        .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // From here on the back key is ignored until the activity closes itself.
                    isPermitClose = false;
                    anim();
                }
            }
        });
    }

    Subscriber pageLoad;
    Subscriber shuaBegin;

    /**
     * The device answers command 178 with a 178 event, which either uploads the result or closes.
     */
    private void gameFinish() {
        sendCommand(178);
    }

    /**
     * The running one-second timer, or null when none runs; nulling it on pause lets anim create a
     * fresh one on resume.
     */
    Subscription animSubscription;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLECommandModel model) {
        if (model.getCommand()==183) {
            // Reply to 183: sets the hand setting to 1 unless the activity is closing.
            if (!isAppClose) {
                sendCommandWidthValue(168, "1");
                CommonUtils.log("设置左右手为1");
            }
        }
        else if (model.getCommand()==242) { // 游戏状态
            try {
                // The payload is JSON with an int "result": 1 means start or continue, 0 means
                // pause, and other values are ignored. Malformed JSON is only printed.
                JSONObject jsonObject=new JSONObject(model.getValue());
                int result=jsonObject.getInt("result");
                if (result==1) {// 开始或继续
                    if (!isGameStart) {
                        // First start: the game is started with allTime, and motoSwitchRunnable
                        // will emit shuaBegin after 6000 ms. isShuaPending marks that this delay
                        // is still running.
                        web_webview.loadUrl("javascript:game.startGame("+allTime+");");
                        motoSwitchHandler=new Handler();
                        motoSwitchHandler.postDelayed(motoSwitchRunnable, 6000);
                        isShuaPending=true;
                        isGameStart=true;
                    }
                    else {
                        // Continue: music and page resume. If the 6 s delay had not finished it
                        // restarts in full; otherwise anim resumes, and its immediate changeShua
                        // advances tempPosition by one extra tick.
                        isGamePause = false;
                        MediaPlayManager.getInstance(getApplicationContext()).startPlay(R.raw.game_backgroudvedio, true);
                        web_webview.loadUrl("javascript:game.resume();");
                        if (isShuaPending) {
                            motoSwitchHandler.removeCallbacks(motoSwitchRunnable);
                            motoSwitchHandler.postDelayed(motoSwitchRunnable, 6000);
                        }
                        else {
                            anim();
                        }
                    }
                }
                else if (result==0) { // 暂停
                    // Pause (argument 1): stops music, cancels the pending delay and stops the
                    // timer, leaving tempPosition and lastPosition intact.
                    isGamePause = true;
                    MediaPlayManager.getInstance(getApplicationContext()).stopPlay();
                    web_webview.loadUrl("javascript:game.pause(1);");
                    if (isShuaPending && motoSwitchHandler!=null) {
                        motoSwitchHandler.removeCallbacks(motoSwitchRunnable);
                    }
                    if (animSubscription!=null) {
                        animSubscription.unsubscribe();
                        animSubscription=null;
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (model.getCommand()==178) { // 刷牙完毕，数据返回
            // Only result 1 uploads; any other result closes without saving.
            if (JsonParse.getResult(model.getValue())==1) {
                // 上传数据
                TeethInfoModel teethInfoModel=JsonParse.getModelValue(model.getValue(), TeethInfoModel.class);
                // Appends three zeros to the time text, e.g. "1500" becomes "1500000", which
                // scales it by 1000.
                teethInfoModel.setTime(teethInfoModel.getTime()+"000");
                save(GsonUtils.getGson().toJson(teethInfoModel));
            }
            else {
                close();
            }
        }
        else if (model.getCommand()==245) { // 实时数据收集
            // Samples accumulate only while the activity lives; they are written to a file after a
            // successful save.
            dataLog+=model.getValue() + "#";
        }
    }

    // 刷牙动画
    Handler motoSwitchHandler;
    boolean isShuaPending = false;
    /**
     * Ends the start delay and emits shuaBegin, which starts anim through the zip if the page has
     * loaded.
     */
    private Runnable motoSwitchRunnable = new Runnable() {

        @Override
        public void run() {
            isShuaPending = false;
            shuaBegin.onNext(true);
        }
    };
    /**
     * Both arrays map a region index 0 to 7 to the page position for game.shua and the motor value
     * sent with 186. For example, index 1 gives game.shua(2) and motor 1.
     */
    int[] shuaArray = {0, 2, 4, 6,   1, 3, 5, 7};
    int[] sendArray = {0, 1, 4, 5,   2, 3, 6, 7};

    /**
     * Shows the current region at once, then starts the timer only if none is running, so repeated
     * calls never create two timers.
     */
    private void anim() {
        changeShua();
        if (animSubscription==null) {
            // Ticks are produced on the io scheduler and delivered on the main thread, where
            // loadUrl must run. onBackpressureBuffer keeps ticks if the main thread falls behind.
            animSubscription=Observable.interval(1, TimeUnit.SECONDS).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // Skips a tick delivered after the timer has been cancelled and cleared.
                    if (animSubscription!=null && !animSubscription.isUnsubscribed()) {
                        Log.d(TAG, "anim: 00000");
                        changeShua();
                    }
                }
            });
        }
    }

    private void changeShua() {
        // Region length is allTime/8 rounded up: 120 gives 15 ticks, and 125 gives 16.
        int morestep=0;
        if (allTime%8==0) {
            morestep=allTime/8;
        }
        else {
            morestep=allTime/8+1;
        }
        // With morestep 15, ticks 0 to 14 give index 0 and ticks 15 to 29 give index 1. Taking %8
        // wraps the index back to 0 after region 7.
        int currentPercent = tempPosition/(morestep);
        if (currentPercent%8>7) {
            return;
        }
        // The page and the motor are updated only when the region changes; other ticks only
        // advance the counter.
        if (currentPercent%8!=lastPosition) {
            lastPosition = currentPercent%8;

            web_webview.loadUrl("javascript:game.shua("+shuaArray[lastPosition]+");"); // 客户端中屏幕方位
            sendCommandWidthValue(186, sendArray[lastPosition]+""); // 切换电机
            CommonUtils.log("牙刷游戏方位:"+sendArray[lastPosition]);
            Log.d(TAG, "牙刷游戏方位:"+sendArray[lastPosition]);
        }
        tempPosition++;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEConnectModel model) {
        if (model.getBlestate()==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            // Every connection sets the hand setting to 1; only the first one also switches the
            // page off and sends the length with 183.
            sendCommandWidthValue(168, "1");
            CommonUtils.log("设置左右手为1");
            if (!isConnected) {
                isConnected = true;
                web_webview.loadUrl("javascript:game.turnOff();");
                sendCommandWidthValue(183, allTime+"");
                Log.d(TAG, "onEventMainThread: +++++++");
            }
        }
        else if (model.getBlestate()==BLEConnectModel.BLESTATE.STATE_DISCONNECTED) {
            // A disconnect before the start returns the page to turnOn. During the game it pauses
            // like a device pause, with argument 2, and stops the delay and the timer.
            if (!isGameStart) {
                isConnected = false;
                web_webview.loadUrl("javascript:game.turnOn();");
            }
            else {
                isGamePause = true;
                MediaPlayManager.getInstance(getApplicationContext()).stopPlay();
                web_webview.loadUrl("javascript:game.pause(2);");
                if (isShuaPending && motoSwitchHandler!=null) {
                    motoSwitchHandler.removeCallbacks(motoSwitchRunnable);
                }
                if (animSubscription!=null) {
                    animSubscription.unsubscribe();
                    animSubscription=null;
                }
            }
        }
    }

    private void findCurrentBaby() {
        // Reads the cached "user" object and takes the first baby whose id matches currentBabyId.
        // babyModel stays null if there is no user or no match.
        userModel = ACache.get(this).getAsObject("user") == null ? null : (LoginUserModel) ACache.get(this).getAsObject("user");
        if (userModel != null) {
            String babyId = userModel.getUser().getCurrentBabyId();
            for (int i = 0; i < userModel.getBaby().size(); i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    babyModel = userModel.getBaby().get(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isPermitClose) {
            super.onBackPressed();
        }
    }

    private void close() {
        // isAppClose stops 183 replies from sending 168; 183 is sent with 0, and RESULT_OK is
        // returned with the launching intent.
        isAppClose = true;
        sendCommandWidthValue(183, "0");
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Posts the brushing JSON as "data", with the baby id, the token and type "2", to
     * /brushteeth/save. rawData names a file only when there are at least 20 samples, the same
     * test printLog uses to write that file.
     */
    public void save(String string) {
        final HashMap<String, String> orderMap = new HashMap<>();
        orderMap.put("babyId", userModel.getUser().getCurrentBabyId());
        orderMap.put("data", string);
        orderMap.put("userToken", userModel.getUser().getUserToken());
        orderMap.put("type", "2");
        // The name is the baby id, an underscore, the current time formatted yyyyMMddHHmmss, and
        // ".data".
        final String fileName= userModel.getUser().getCurrentBabyId() + "_" + CommonUtils.getFormatTime(System.currentTimeMillis(), "yyyyMMddHHmmss")+".data";
        String[] logs=dataLog.split("#");
        if (logs.length>=20) {
            orderMap.put("rawData", fileName);
        }
        // 上传服务器
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/brushteeth/save", orderMap, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.course_get));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // On success the raw log is written first, then command 185 is sent, then the
                // reply decides what to do.
                printLog(fileName);
                dismissDialog();
                sendCommand(185);
                // Result 0: a message containing "3" closes quietly; any other message is shown in
                // a limit dialog whose button closes. Any other result opens the result screen.
                if (JsonParse.getResult(string)==0) {
                    if (JsonParse.getModelValue(string, String.class).indexOf("3")!=-1) {
                        close();
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TeethGameActivity.this);
                        // API 21 and above use the myMaterialDialog style.
                        if (Build.VERSION.SDK_INT>=21) {
                            builder = new AlertDialog.Builder(TeethGameActivity.this, R.style.myMaterialDialog);
                        }
                        builder.setTitle(getResources().getString(R.string.course_limit))
                                .setMessage(JsonParse.getModelValue(string, String.class))
                                .setPositiveButton(getResources().getString(R.string.course_tomorrow),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                close();
                                            }
                                        }).show();
                    }
                }
                else {
                    jumpToFinish(string, true);
                }
            }

            @Override
            public void onError() {
                // A network error shows a toast and closes; the raw log is not written.
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
                close();
            }
        });
    }

    /**
     * The server reply goes into the bundle only when isBLEOK is true, and allTime always does.
     * close then finishes this activity behind the result screen.
     */
    private void jumpToFinish(String string, boolean isBLEOK) {
        Intent intent = new Intent(this, CourseResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBLEOK", isBLEOK);
        if (isBLEOK) {
            bundle.putString("string", string);
        }
        bundle.putInt("allTime", allTime);
        intent.putExtras(bundle);
        startActivity(intent);
        close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts on resume unless the game is paused.
        if (!isGamePause) {
            MediaPlayManager.getInstance(getApplicationContext()).startPlay(R.raw.game_backgroudvedio, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayManager.getInstance(getApplicationContext()).stopPlay();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView, stops the timer and the pending delay, and sends 168 with the
        // baby's stored hand, undoing the value 1 set on connect.
        super.onDestroy();
        web_webview.destroy();
        if (animSubscription!=null) {
            animSubscription.unsubscribe();
            animSubscription=null;
        }
        if (motoSwitchHandler!=null) {
            motoSwitchHandler.removeCallbacks(motoSwitchRunnable);
        }
        sendCommandWidthValue(168, babyModel.getHand()+""); // 还原手机左右手
        CommonUtils.log("设置左右手为"+babyModel.getHand());
    }

    private void printLog(String fileName) {
        // Needs at least 20 samples. An existing file is replaced, and the last character is cut
        // off to drop the trailing '#'. Write errors are only printed, after which the path is
        // queued for upload with type 1.
        String[] logs=dataLog.split("#");
        if (logs.length>=20) {
            File file=new File(ParamUtils.TEETHDATA+ File.separator+fileName);
            if (file.exists()) {
                file.delete();
            }
            {
                FileWriter fw = null;
                try {
                    file.createNewFile();
                    fw = new FileWriter(file);
                    fw.write(dataLog.substring(0, dataLog.length()-1));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            DataUploadManager.getInstance().addUpload(1, file.getPath(), fileName);
        }
    }
}
