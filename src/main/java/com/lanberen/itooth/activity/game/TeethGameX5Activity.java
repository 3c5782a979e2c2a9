/*
 * Hosts a web-based toothbrushing game in a WebView and keeps it in step with a Bluetooth
 * toothbrush through event-bus messages and numbered commands. The game length comes from the
 * current baby's cached settings. Page readiness and the first start command each feed one side of
 * an RxJava zip. Only when both have fired does a once-per-second timer begin stepping the game
 * through eight brushing zones. Device replies drive start, pause, resume and the final data
 * request; the data is posted to the server, and a local file of '#'-joined coordinate records may
 * also be written, before the result screen opens and this screen closes.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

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

public class TeethGameX5Activity extends BaseActivity {
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.web_webview)
    WebView web_webview;

    LoginUserModel userModel;
    LoginUserModel.BabyEntity babyModel;
    /**
     * Set by the page-load path or by the connect event, and cleared only by a disconnect before
     * the game starts; while set, the connect handler does not repeat game.turnOff and command 183
     * with the game time.
     */
    boolean isConnected=false;
    /**
     * Game length parsed from the baby's time setting; it sets the zone length in changeShua, is
     * passed to game.startGame and command 183, and is forwarded to the result screen.
     */
    int allTime=0;

    /**
     * Zone last sent, so changeShua only notifies the page and device when the zone changes;
     * starting at -1 makes the first call always send zone 0.
     */
    int lastPosition=-1;
    /**
     * Tick counter advanced by every changeShua call and never reset, so a resumed game continues
     * from the zone where it paused.
     */
    int tempPosition=0;
    boolean isGameStart=false;
    boolean isGamePause=false;
    /**
     * Set when closing starts, so the device's reply to command 183 no longer triggers command 168
     * with value 1.
     */
    boolean isAppClose=false;

    // 游戏初次加载是否完成和牙齿刷开始完成的观察者
    Subscriber shuaBegin;
    /**
     * Both are assigned only when the zip in initViews subscribes, so nothing may call them before
     * initViews has run.
     */
    Subscriber pageLoad;
    // 刷牙方位动画线程
    Subscription animSubscription;
    String dataLog="";
    /**
     * True until the zip fires; while false, the back key is ignored.
     */
    boolean isPermitClose=true;

    /**
     * Indexed by zone 0..7: shuaArray gives the argument for game.shua and sendArray the value for
     * command 186, so zone 1 shows as 2 in the page and is sent as 1.
     */
    int[] shuaArray={
            0, 2, 4, 6, 1, 3, 5, 7
    };
    int[] sendArray={
            0, 1, 4, 5, 2, 3, 6, 7
    };

    @Override
    public String pageName() {
        return "TeethGameX5Activity";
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
    public int initContentView() {
        return R.layout.activity_webx5;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // findCurrentBaby must run before the time is parsed and before initViews, since both read
        // babyModel.
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 获取语言存储
        CommonUtils.setAppLanguage(getApplicationContext());
        // 获取设置数据
        findCurrentBaby();
        // 游戏时间
        allTime=Integer.parseInt(babyModel.getTime());
        // 初始化页面
        initViews();
    }

    /**
     * Configures the WebView, loads the game page and wires the zip that starts the zone animation
     * once both the page-ready and game-started signals have arrived.
     */
    private void initViews() {
        nav_layout.setVisibility(View.GONE);
        web_webview.setSaveEnabled(true);
        web_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the ios:exit URL is acted on; because the method returns true for every
                // URL, no other link navigates the WebView.
                if (url.equals("ios:exit")) {
                    // 如果游戏没开始  直接关闭
                    if (!isGameStart) {
                        close();
                        // 如果游戏已开始
                    } else {
                        // 如果蓝牙已连接 先关闭马达 2秒后在返回
                        if (BLEService.blestate == BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                            // isAppClose is set before command 183 with 0 so its reply does not
                            // re-send command 168; after 2 s gameFinish requests data with 178,
                            // and the 178 reply then saves or closes.
                            isAppClose=true;
                            sendCommandWidthValue(183, "0");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gameFinish();
                                }
                            }, 2000);
                        } else {
                            web_webview.loadUrl("javascript:game.end();");
                            close();
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // 如果页面加载完成
                if (s.equals(getResources().getString(R.string.teeth_game_url))) {
                    // 如果是匹配模式下
                    if (babyModel.getBrushAdd()!=null&&!babyModel.getBrushAdd().equals("")) {
                        // 如果蓝牙已连接 那么关闭马达 且观察者的第二个事件为true
                        // 如果蓝牙未连接 那么打开马达
                        if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                            isConnected=true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    web_webview.loadUrl("javascript:game.turnOff();");
                                    sendCommandWidthValue(183, allTime+"");
                                    pageLoad.onNext(true);
                                }
                            }, 1500);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    web_webview.loadUrl("javascript:game.turnOn();");
                                    pageLoad.onNext(true);
                                }
                            }, 1500);
                        }
                    }
                    // 如果是单机模式 观察者第二个事件为true
                    else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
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
                // While paused, a finger lift calls game.exit and consumes the event; otherwise
                // touches pass through to the page.
                boolean isClick=false;
                if (isGamePause) {
                    if (event.getAction()==MotionEvent.ACTION_UP) {
                        web_webview.loadUrl("javascript:game.exit();");
                        isClick=true;
                    }
                }
                return isClick;
            }
        });
        WebSettings webSettings=web_webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Loaded before the zip is subscribed; onPageFinished is delivered later on the main
        // thread, after initViews returns, by which time pageLoad is set.
        web_webview.loadUrl(getResources().getString(R.string.teeth_game_url));

        // 监听游戏开始动画完成的被观察者
        Observable<Boolean> o1=Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                shuaBegin = subscriber;
            }
        });
        // 监听页面加载状态的被观察者
        Observable<Boolean> o2=Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                pageLoad = subscriber;
            }
        });
        // zip pairs the first value of each source, so the animation starts once the page is ready
        // (1.5 s after load) and the game has started (3 s after the first start command); the AND
        // is always true since both sides only emit true.
        Observable.zip(o1, o2, new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                return aBoolean && aBoolean2;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    isPermitClose=false;
                    anim();
                }
            }
        });
    }

    // 游戏完成
    private void gameFinish() {
        // The device's 178 reply is handled in onEventMainThread and leads to save or close.
        sendCommand(178);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLECommandModel model) {
        // Reply to command 183.
        if (model.getCommand()==183) {
            if (!isAppClose) {
                sendCommandWidthValue(168, "1");
                CommonUtils.log("设置左右手为1");
            }
        }
        // 控制游戏开始、继续、暂停
        else if (model.getCommand()==242) {
            try {
                JSONObject jsonObject=new JSONObject(model.getValue());
                // result 1 starts or resumes, 0 pauses; any other value is ignored.
                int result=jsonObject.getInt("result");
                if (result==1) {
                    // 游戏刚开始
                    if (!isGameStart) {
                        web_webview.loadUrl("javascript:game.startGame("+allTime+");");
                        // The 3 s delay before shuaBegin fires lets the start animation play;
                        // onDestroy removes this callback if the screen closes first.
                        motoSwitchHandler=new Handler();
                        motoSwitchHandler.postDelayed(motoSwitchRunnable, 3000);
                        isGameStart=true;
                    }
                    // 游戏暂停后重新开始
                    else {
                        isGamePause=false;
                        MediaPlayManager.getInstance(getApplicationContext()).startPlay(R.raw.game_backgroudvedio, true);
                        // anim() only creates a new timer when animSubscription is null, which the
                        // pause paths ensure by clearing it.
                        web_webview.loadUrl("javascript:game.resume();");
                        // 继续尝试重启动画线程
                        anim();
                    }
                } else if (result==0) {
                    isGamePause=true;
                    MediaPlayManager.getInstance(getApplicationContext()).stopPlay();
                    web_webview.loadUrl("javascript:game.pause(1);");
                    if (animSubscription!=null) {
                        animSubscription.unsubscribe();
                        animSubscription=null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 获取刷牙数据并上传
        else if (model.getCommand()==178) {
            if (JsonParse.getResult(model.getValue())==1) {
                TeethInfoModel teethInfoModel=JsonParse.getModelValue(model.getValue(), TeethInfoModel.class);
                // Appends three zeros to the time string, e.g. "95" becomes "95000".
                teethInfoModel.setTime(teethInfoModel.getTime()+"000");
                save(GsonUtils.getGson().toJson(teethInfoModel));
            } else {
                // A failed data reply closes without saving.
                close();
            }
        }
        // 接收蓝牙传输的坐标点
        else if (model.getCommand()==245) {
            // Records accumulate with a trailing '#', e.g. "a#b#"; save and printLog split on it.
            dataLog=dataLog+model.getValue()+"#";
        }
    }

    /**
     * Calls changeShua at once, then every second on the main thread; the check skips ticks
     * arriving after a pause has unsubscribed or cleared animSubscription.
     */
    private void anim() {
        changeShua();
        if (animSubscription==null) {
            animSubscription = Observable.interval(1, TimeUnit.SECONDS).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (animSubscription!=null&&!animSubscription.isUnsubscribed()) {
                        changeShua();
                    }
                }
            });
        }
    }

    private void changeShua() {
        // chen is ticks per zone, allTime divided by 8 rounded up: 120 gives 15, and 100 gives 13,
        // so 8 zones then take 104 ticks.
        int chen=0;
        if (allTime%8==0) {
            chen=allTime/8;
        } else {
            chen=allTime/8+1;
        }

        // With chen 15, ticks 0-14 map to zone 0 and 15-29 to zone 1; the %8 wraps back to zone 0
        // if ticking continues past the last zone, keeping position in 0..7.
        int position=(tempPosition/chen)%8;

        if (position<=7) {
            if (position!=lastPosition) {
                lastPosition=position;
                web_webview.loadUrl("javascript:game.shua("+shuaArray[position]+");");
                // 发送蓝牙指令 更改刷牙方向
                sendCommandWidthValue(186, sendArray[position]+"");
                CommonUtils.log("牙刷游戏方位:"+sendArray[position]);
            }
            tempPosition++;
        }
    }

    Handler motoSwitchHandler;
    private Runnable motoSwitchRunnable=new Runnable() {
        @Override
        public void run() {
            // 游戏开始完毕后  设置正常的电机方向和后续电机状态
            shuaBegin.onNext(true);
        }
    };

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEConnectModel model) {
        // Every connect sends command 168 with 1, even when the page-load path already ran.
        if (model.getBlestate()==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            sendCommandWidthValue(168, "1");
            CommonUtils.log("设置左右手为1");
            // isConnected makes sure game.turnOff and the motor time are sent once per link. This
            // holds whether the connection comes before or after the page loads.
            if (!isConnected) {
                // The page-load path also sets isConnected, so a connect event after it does not
                // repeat these calls; a disconnect before the game starts clears the flag so a
                // later reconnect sends them again.
                isConnected=true;
                web_webview.loadUrl("javascript:game.turnOff();");
                sendCommandWidthValue(183, allTime+"");
            }
        } else if (model.getBlestate()==BLEConnectModel.BLESTATE.STATE_DISCONNECTED) {
            // 如果游戏还未开始
            if (!isGameStart) {
                isConnected=false;
                web_webview.loadUrl("javascript:game.turnOn();");
                // 如果游戏中断
            } else {
                // A mid-game disconnect pauses like result 0 from command 242 but passes 2 to
                // game.pause; a later start reply with result 1 resumes.
                isGamePause=true;
                MediaPlayManager.getInstance(getApplicationContext()).stopPlay();
                web_webview.loadUrl("javascript:game.pause(2);");
                if (animSubscription!=null) {
                    animSubscription.unsubscribe();
                    animSubscription=null;
                }
            }
        }
    }

    private void findCurrentBaby() {
        // userModel stays null if nothing is cached under "user", and babyModel stays null if no
        // baby id matches the current one.
        userModel=(ACache.get(this).getAsObject("user")==null) ? null : (LoginUserModel) ACache.get(this).getAsObject("user");
        if (userModel!=null) {
            String currentBabyId=userModel.getUser().getCurrentBabyId();
            for (int i=0;i<userModel.getBaby().size();i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(currentBabyId)) {
                    babyModel=userModel.getBaby().get(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Once the zone animation starts, back is ignored and the page's exit link is the way out.
        if (isPermitClose) {
            super.onBackPressed();
        }
    }

    /**
     * isAppClose blocks the 168 reply, command 183 with 0 is sent, and RESULT_OK is returned with
     * the launching intent.
     */
    private void close() {
        isAppClose=true;
        sendCommandWidthValue(183, "0");
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void save(String data) {
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", userModel.getUser().getCurrentBabyId());
        params.put("data", data);
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("type", "2");
        // File name is babyId_yyyyMMddHHmmss.data; only this name goes into rawData, while
        // printLog writes the file under ParamUtils.TEETHDATA.
        String filePath=userModel.getUser().getCurrentBabyId()+"_"+ CommonUtils.getFormatTime(System.currentTimeMillis(), "yyyyMMddHHmmss")+".data";
        // split drops trailing empty strings, so the length counts records: "a#b#" gives 2, and an
        // empty log gives 1.
        String[] tempDataLog=dataLog.split("#");
        // 数据不少于20条时 存入数据
        if (tempDataLog.length>=20) {
            params.put("rawData", filePath);
            // 写本地数据
            printLog(filePath);
        }

        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/brushteeth/save", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.course_get));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                // Command 185 is sent after any successful response, before its result is checked.
                sendCommand(185);
                // result 0 means the save was refused: a message containing "3" closes at once,
                // and any other message is shown in a dialog whose button closes.
                if (JsonParse.getResult(s)==0) {
                    // 如果根据剩余时间不能再次刷牙 则直接finish
                    if (JsonParse.getModelValue(s, String.class).indexOf("3")!=-1) {
                        close();
                    } else {
                        AlertDialog.Builder builder=new AlertDialog.Builder(TeethGameX5Activity.this);
                        // Lollipop and later use the custom dialog style.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            builder=new AlertDialog.Builder(TeethGameX5Activity.this, R.style.myMaterialDialog);
                        }
                        builder.setTitle(getResources().getString(R.string.course_limit)).setMessage(JsonParse.getModelValue(s, String.class)).setPositiveButton(getResources().getString(R.string.course_tomorrow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                close();
                            }
                        }).show();
                    }
                }
                // 跳到finish页面
                else {
                    jumpToFinish(s, true);
                }
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
                close();
            }
        });
    }

    // 跳到完成页面
    private void jumpToFinish(String data, boolean isBLEOK) {
        Intent intent=new Intent(this, CourseResultActivity.class);
        Bundle bundle=new Bundle();
        bundle.putBoolean("isBLEOK", isBLEOK);
        // The response string is passed on only when isBLEOK is true; this class always passes
        // true.
        if (isBLEOK) {
            bundle.putString("string", data);
        }
        bundle.putInt("allTime", allTime);
        intent.putExtras(bundle);
        startActivity(intent);

        // The result screen is started before close() finishes this one.
        close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts on resume only when the game was not paused by the device or a
        // disconnect.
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
        super.onDestroy();
        // Stops the animation timer and the pending start callback so neither runs after destroy,
        // then sends the baby's own hand setting to replace the value 1 set during the game.
        web_webview.destroy();
        if (animSubscription!=null) {
            animSubscription.unsubscribe();
            animSubscription=null;
        }
        if (motoSwitchHandler!=null) {
            motoSwitchHandler.removeCallbacks(motoSwitchRunnable);
        }
        sendCommandWidthValue(168, babyModel.getHand()+"");
        CommonUtils.log("设置左右手为"+babyModel.getHand());
    }

    // 写刷牙数据文件
    private void printLog(String filePath) {
        // Re-checks the 20-record threshold, so the file is only written when enough records
        // exist.
        String[] tempDataLog=dataLog.split("#");
        // 数据不少于20条时 存入数据
        if (tempDataLog.length>=20) {
            // An existing file of the same name is deleted first, then the log is written without
            // its final '#'.
            File file=new File(ParamUtils.TEETHDATA+ File.separator+filePath);
            if (file.exists()) {
                file.delete();
            }
            FileWriter writer=null;
            try {
                file.createNewFile();
                writer=new FileWriter(file);
                writer.write(dataLog.substring(0, dataLog.length()-1));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer!=null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 添加此次刷牙数据到待上传列表
            DataUploadManager.getInstance().addUpload(1, file.getPath(), filePath);
        }
    }
}
