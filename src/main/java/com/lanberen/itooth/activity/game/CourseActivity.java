/*
 * Runs a timed, guided toothbrushing session split into 16 zones, either started by tapping or
 * driven by a connected Bluetooth toothbrush. onCreate reads the total seconds from the cached
 * baby (or a cached value, defaulting to 120) and fills pertime with the end second of each zone.
 * A one-second Rx tick increments brushNowTime and calls getAllDesp, which redraws the text, bars
 * and animation, tells the device the next zone, and ends the session when the total is reached.
 * Ending with a device sends command 183 "0" and then waits up to 3 seconds for reply 2. After
 * that reply, command 178 fetches the brush data, save uploads it, and jumpToFinish opens the
 * result screen.
 */
package com.lanberen.itooth.activity.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.lanberen.itooth.myview.CourseSeekbar;
import com.lanberen.itooth.myview.ProgressCircleView;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CourseActivity extends BaseActivity {
    @BindView(R.id.course_nav_top)
    View course_nav_top;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_right_text)
    TextView nav_right_text;

    @BindView(R.id.course_desp)
    TextView course_desp;
    @BindView(R.id.course_sb)
    CourseSeekbar course_sb;
    @BindView(R.id.course_progress)
    ProgressCircleView course_progress;
    @BindView(R.id.course_control)
    ImageView course_control;
    @BindView(R.id.course_image)
    ImageView course_image;

    @BindView(R.id.course_blebegin)
    LinearLayout course_blebegin;

    @BindView(R.id.course_currenttime)
    TextView course_currenttime;
    @BindView(R.id.course_alltime)
    TextView course_alltime;
    @BindView(R.id.course_pause_layout)
    RelativeLayout course_pause_layout;

    /**
     * subscription is the one-second brushing tick, and non-null means the timer is running.
     * animSubscription flips the tooth image. endSubscription is the 3-second wait for the
     * device's end reply, and non-null means ending has begun, so further finish taps are ignored.
     */
    Subscription subscription, animSubscription, endSubscription;

    // 总时间
    int allTime=0;
    // 当前已刷时间
    int brushNowTime=0;
    // 各分段的结束时间点
    int[] pertime=new int[16];

    // 是否收到了来自蓝牙设备的开始刷牙命令
    boolean isFirst=false;
    // 蓝牙是否可用
    boolean isBLEOK;
    // 收集到的原始数据，以#分隔
    String dataLog="";

    // 是否允许返回
    boolean isPermitClose=true;

    // 当前宝宝
    LoginUserModel.BabyEntity babyModel;
    // 当前用户
    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.activity_course;
    }

    @Override
    public String pageName() {
        return "CourseActivity";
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
        super.onCreate(savedInstanceState);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run first, because babyModel decides below where the total time comes from.
        findCurrentBaby();
        // 找到这个时间
        if (babyModel==null) {
            // With no matching baby, the total comes from the cached "noLogin_teethtime" string,
            // or 120 seconds when that is missing or empty.
            if (ACache.get(CourseActivity.this).getAsString("noLogin_teethtime")==null||
                    ACache.get(CourseActivity.this).getAsString("noLogin_teethtime").equals("")) {
                allTime=120;
            }
            else {
                allTime=Integer.parseInt(ACache.get(CourseActivity.this).getAsString("noLogin_teethtime"));
            }
        }
        else {
            // The baby's time is stored as a string of seconds and is parsed here.
            allTime=Integer.parseInt(babyModel.getTime());
        }
        /*
        分成16等份，分割时间点
         */
        if (allTime<16) {
            // Below 16 seconds the zone ends are simply 1..16, one per second, whatever the total
            // is.
            for (int i=0;i<16;i++) {
                pertime[i]=1*i+1;
            }
        }
        else if (allTime%16==0) {
            // An exact split gives equal zones, e.g. allTime 128 gives ends 8, 16, …, 128.
            for (int i=0;i<16;i++) {
                pertime[i]=allTime/16*(i+1);
            }
        } else {
            // Otherwise the first 15 zones use the floored size and the last zone takes the
            // remainder. For example, allTime 120 gives temp 7, ends 7, 14, …, 105, and a final
            // end of 120, so the last zone lasts 15 seconds.
            int temp=allTime/16;
            for (int i=0;i<15;i++) {
                pertime[i]=temp*(i+1);
            }
            pertime[15]=allTime;
        }
        // Runs after pertime is filled, because the manual branch of initViews calls
        // getAllDesp(0), which reads pertime.
        initViews();
    }

    private void initViews() {
        adjustStatusBar(course_nav_top);

        nav_left_image.setVisibility(View.VISIBLE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back_white);

        nav_right_text.setVisibility(View.VISIBLE);
        nav_right_text.setTextColor(Color.WHITE);

        course_alltime.setText(getTimeDesp(allTime));
        /*
        蓝牙已连接则等待设备开始刷牙
         */
        if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            // When a device is connected, command 183 carries the total seconds. The manual
            // controls stay hidden behind the waiting view until the device answers 242 with
            // result 1.
            isBLEOK=true;
            // 发送刷牙总时间
            sendCommandWidthValue(183, allTime+"");

            course_control.setVisibility(View.GONE);
            course_progress.setVisibility(View.GONE);

            course_blebegin.setVisibility(View.VISIBLE);
        }
        else {
            // Without a device, the controls are shown at once and the zero-second state is drawn
            // so the user can tap to start.
            course_control.setVisibility(View.VISIBLE);
            course_progress.setVisibility(View.VISIBLE);

            course_blebegin.setVisibility(View.GONE);

            getAllDesp(0);
        }
        // 设置图片
        String desp="";
        // The starting text and picture match the first zone of the mapping getAllDesp will use.
        // Hand 1 or no baby starts at desp0 / ic_teeth_1; any other hand starts at desp2 /
        // ic_teeth_3, which is image index 2 plus one.
        if (babyModel==null || babyModel.getHand()==1) {
            desp+=getResources().getString(R.string.course_current_desp0);
            course_image.setImageResource(R.mipmap.ic_teeth_1);
        }
        else {
            desp+=getResources().getString(R.string.course_current_desp2);
            course_image.setImageResource(R.mipmap.ic_teeth_3);
        }
        SpannableString span=new SpannableString(getResources().getString(R.string.course_current_desp)+desp);
        // Only the appended zone name, from the end of the fixed prefix to the end of the text, is
        // coloured white.
        span.setSpan(new ForegroundColorSpan(Color.WHITE), getResources().getString(R.string.course_current_desp).length(), (getResources().getString(R.string.course_current_desp)+desp).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        course_desp.setText(span);
    }

    private void findCurrentBaby() {
        // babyModel stays null when there is no cached user or no baby id equals the user's
        // current baby id.
        userModel=ACache.get(CourseActivity.this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(CourseActivity.this).getAsObject("user");
        if (userModel!=null) {
            String babyId = userModel.getUser().getCurrentBabyId();
            for (int i = 0; i < userModel.getBaby().size(); i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    babyModel = userModel.getBaby().get(i);
                    break;
                }
            }
        }
    }

    /**
     * 获取时间格式(分:秒)
     * @param time
     * @return
     */
    private String getTimeDesp(int time) {
        // Seconds become zero-padded minutes and seconds, e.g. 125 gives min 2, sec 5, so "02:05".
        int min=time/60;
        int sec=time-time/60*60;
        return (min<10?"0"+min:min)+":"+(sec<10?"0"+sec:sec);
    }

    /**
     * 根据当前时间刷新描述与进度
     * @param time
     */
    private void getAllDesp(int time) {
        // Called with 0 to draw the idle state and then once per tick. time is expected to run
        // from 0 up to allTime.
        String desp=getResources().getString(R.string.course_current_desp);

        int flag=0;
        // flag becomes the first zone whose end is at or after time. For example, with allTime 120
        // and time 50, the ends 7, 14, …, 49, 56 give flag 7.
        for (int i=0;i<pertime.length;i++) {
            if (time<=pertime[i]) {
                flag=i;
                break;
            }
        }
        // 下一步转换提醒
        nav_right_text.setText(getTimeDesp(pertime[flag] - time));

        String[] despText=null;
        int[] despImage=null;

        // For hand 1 or no baby, zones map to texts and image indexes in order. Hand 0 swaps
        // neighbouring pairs (0↔2, 1↔3, 4↔6, 5↔7, 8↔10, 9↔11) and keeps 12–15 in place.
        if (babyModel==null || babyModel.getHand()==1) {
            despText = new String[]{getResources().getString(R.string.course_current_desp0),
                    getResources().getString(R.string.course_current_desp1),
                    getResources().getString(R.string.course_current_desp2),
                    getResources().getString(R.string.course_current_desp3),
                    getResources().getString(R.string.course_current_desp4),
                    getResources().getString(R.string.course_current_desp5),
                    getResources().getString(R.string.course_current_desp6),
                    getResources().getString(R.string.course_current_desp7),
                    getResources().getString(R.string.course_current_desp8),
                    getResources().getString(R.string.course_current_desp9),
                    getResources().getString(R.string.course_current_desp10),
                    getResources().getString(R.string.course_current_desp11),
                    getResources().getString(R.string.course_current_desp12),
                    getResources().getString(R.string.course_current_desp13),
                    getResources().getString(R.string.course_current_desp14),
                    getResources().getString(R.string.course_current_desp15)};
            despImage = new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
        }
        else if (babyModel.getHand()==0) {
            despText = new String[]{getResources().getString(R.string.course_current_desp2),
                    getResources().getString(R.string.course_current_desp3),
                    getResources().getString(R.string.course_current_desp0),
                    getResources().getString(R.string.course_current_desp1),
                    getResources().getString(R.string.course_current_desp6),
                    getResources().getString(R.string.course_current_desp7),
                    getResources().getString(R.string.course_current_desp4),
                    getResources().getString(R.string.course_current_desp5),
                    getResources().getString(R.string.course_current_desp10),
                    getResources().getString(R.string.course_current_desp11),
                    getResources().getString(R.string.course_current_desp8),
                    getResources().getString(R.string.course_current_desp9),
                    getResources().getString(R.string.course_current_desp12),
                    getResources().getString(R.string.course_current_desp13),
                    getResources().getString(R.string.course_current_desp14),
                    getResources().getString(R.string.course_current_desp15)};
            despImage = new int[]{2,3,0,1,6,7,4,5,10,11,8,9,12,13,14,15};
        }

        // The same flag picks both the text and, further down, the image index, so the two arrays
        // must stay aligned.
        desp += despText[flag];
        SpannableString span = new SpannableString(desp);
        span.setSpan(new ForegroundColorSpan(Color.WHITE),getResources().getString(R.string.course_current_desp).length(),desp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        course_desp.setText(span);

        // 横向进度刷新
        course_sb.setProgress(time * 100 / allTime);
        // Zone length is the distance from the previous end, or the first end for zone 0. In the
        // example, 56 − 49 = 7.
        int totaltimes = 0;
        if (flag == 0) {
            totaltimes = pertime[0];
        } else {
            totaltimes = pertime[flag] - pertime[flag - 1];
        }
        // 当前分段已刷时长
        int currenttimes = 0;
        // Seconds already spent inside the current zone; in the example, 50 − 49 = 1.
        if (flag == 0) {
            currenttimes = time;
        } else {
            currenttimes = time - pertime[flag - 1];
        }
        // 发送新位置到蓝牙设备
        if (currenttimes == 1) {
            if (flag!=0) {
                MediaPlayManager.getInstance(getApplicationContext()).startPlay(R.raw.change1, false);
            }
            if (isBLEOK) {
                sendCommandWidthValue(186, despImage[flag] + "");
                CommonUtils.log("刷牙方位:" + despImage[flag]);
            }

            changeAnim(despImage[flag]+1);
        }
        // 圆形进度刷新
        course_progress.setText("", currenttimes * 100 / totaltimes);
        // 已刷牙时长
        course_currenttime.setText(getTimeDesp(time));
        // 刷牙结束了
        if (time == allTime) {
            if (subscription!=null) {
                subscription.unsubscribe();
                subscription=null;
            }
            if (animSubscription!=null) {
                animSubscription.unsubscribe();
                animSubscription=null;
            }
            // 发送结束命令
            if (isBLEOK) {
                // Once 183 "0" is sent, a device reply 2 cancels this 3-second timer and continues
                // with command 178. If no reply arrives, the timer clears isBLEOK and goes
                // straight to the result screen without device data.
                sendCommandWidthValue(183, "0");
                // 等待设备回复结果，超时则直接结束
                endSubscription=Observable.timer(3, TimeUnit.SECONDS).onBackpressureBuffer().subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    isBLEOK=false;
                    jumpToFinish("");
                });
            }
            else {
                isBLEOK=false;
                jumpToFinish("");
            }
        }
    }

    /**
     * Any previous flip timer is cancelled so only one animation runs at a time.
     */
    private void changeAnim(int currentPosition) {
        if (animSubscription != null) {
            animSubscription.unsubscribe();
        }
        // 定时循环切换图片
        animSubscription = Observable.interval(0, 700, TimeUnit.MILLISECONDS).onBackpressureBuffer().
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(along -> {
            // The first emission is immediate (index 0) and shows the "_0" variant; after that the
            // two images alternate every 700 ms.
            if (along%2==1) {
                course_image.setImageResource(CommonUtils.getImage("ic_teeth_" + currentPosition));
            }
            else {
                course_image.setImageResource(CommonUtils.getImage("ic_teeth_" + currentPosition + "_0"));
            }
        });
    }

    @OnClick({R.id.course_control, R.id.course_pause, R.id.course_finish, R.id.nav_left_image, R.id.course_back})
    public void onClick(View view) {
        switch (view.getId()) {
            // 控制
            case R.id.course_control:
                // Once the user has started, the system back button is disabled for the rest of
                // this screen.
                isPermitClose=false;
                // The same button toggles between running and paused. The interval's first tick
                // comes after one second, so brushNowTime reaches 1 on that tick.
                if (subscription==null) {
                    // 开始刷牙
                    subscription= Observable.interval(1, TimeUnit.SECONDS).onBackpressureBuffer().
                            observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(along -> {
                        // Skips a tick that is delivered after the timer has been cancelled.
                        if (!subscription.isUnsubscribed()) {
                            brushNowTime++;
                            getAllDesp(brushNowTime);
                        }
                    });
                    course_control.setImageResource(R.mipmap.ic_course_pause);
                    course_pause_layout.setVisibility(View.GONE);
                }
                else {
                    subscription.unsubscribe();
                    subscription=null;
                    course_control.setImageResource(R.mipmap.ic_course_start);
                    course_pause_layout.setVisibility(View.VISIBLE);
                }
                break;
            // The pause overlay's button only resumes; it never pauses.
            case R.id.course_pause:
                if (subscription==null) {
                    // 开始刷牙
                    subscription= Observable.interval(1, TimeUnit.SECONDS).onBackpressureBuffer().
                            observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(along -> {
                        brushNowTime++;
                        getAllDesp(brushNowTime);
                    });
                    course_control.setImageResource(R.mipmap.ic_course_pause);
                    course_pause_layout.setVisibility(View.GONE);
                }
                break;
            // 结束
            case R.id.course_finish:
                // Ignored while an end sequence is already waiting for the device.
                if (endSubscription!=null) {
                    break;
                }
                if (isBLEOK) {
                    sendCommandWidthValue(183, "0");
                    // 等待设备回复结果，超时则直接结束
                    endSubscription=Observable.timer(3, TimeUnit.SECONDS).onBackpressureBuffer().subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        isBLEOK=false;
                        jumpToFinish("");
                    });
                }
                else {
                    isBLEOK=false;
                    jumpToFinish("");
                }
                break;
            case R.id.nav_left_image:
                // 如果已经开始刷牙，则暂停
                if (isFirst) {
                    if (subscription!=null) {
                        subscription.unsubscribe();
                        subscription=null;
                        course_control.setImageResource(R.mipmap.ic_course_start);

                        course_pause_layout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (BLEService.blestate == BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                        if (isBLEOK) {
                            sendCommandWidthValue(183, "0");
                        }
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick and image timers so they no longer touch the views after this screen is
        // destroyed.
        if (subscription!=null) {
            subscription.unsubscribe();
            subscription=null;
        }
        if (animSubscription!=null) {
            animSubscription.unsubscribe();
            animSubscription=null;
        }
    }

    @Override
    public void onBackPressed() {
        // Stays blocked once the control has been tapped, because nothing resets isPermitClose to
        // true.
        if(isPermitClose)
            super.onBackPressed();
    }

    /**
     * 蓝牙连接或者断开事件
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEConnectModel model) {
        // On disconnect, later device commands are ignored and the manual controls are shown so
        // brushing can go on by tapping.
        if (model.getBlestate()== BLEConnectModel.BLESTATE.STATE_DISCONNECTED) {
            isBLEOK=false;

            course_control.setVisibility(View.VISIBLE);
            course_progress.setVisibility(View.VISIBLE);

            course_blebegin.setVisibility(View.GONE);
        }
    }

    /**
     * 蓝牙指令
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final BLECommandModel model) {
        // Every command is ignored once isBLEOK is false, which the timeout, disconnect and finish
        // paths set.
        if (isBLEOK) {
            // 看收到了什么命令
            if (model.getCommand()==242) {
                try {
                    int result = new JSONObject(model.getValue()).getInt("result");
                    // 开始
                    if (result==1) {
                        // Start (result 1) only acts when not already running. The first start
                        // reveals the controls and draws the zero state, and performClick then
                        // toggles the timer on.
                        if (subscription == null) {
                            if (!isFirst) {
                                // 在此时激活所有的组件
                                isFirst=true;

                                course_control.setVisibility(View.VISIBLE);
                                course_progress.setVisibility(View.VISIBLE);

                                course_blebegin.setVisibility(View.GONE);

                                getAllDesp(0);
                            }
                            course_control.performClick();
                        }
                    }
                    // 暂停
                    else if (result==0) {
                        // Pause (result 0) uses the same toggle, so it only clicks while the timer
                        // is running.
                        if (subscription!=null) {
                            course_control.performClick();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 终止刷牙命令，期望返回值为2
            else if (model.getCommand()==183) {
                try {
                    int result=new JSONObject(model.getValue()).getInt("result");
                    if (result==2) {
                        // 取消超时订阅，获取刷牙数据
                        if (!endSubscription.isUnsubscribed()) {
                            endSubscription.unsubscribe();
                            // 不管有数据没数据都请求一次
                            sendCommand(178);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if (model.getCommand()==178) {
                // A result of 1 means the device sent brush data. Three zero digits are appended
                // to its time value as text before the model is serialised and uploaded.
                if (JsonParse.getResult(model.getValue())==1) {
                    // 拿到数据，存储下来
                    TeethInfoModel infoModel=JsonParse.getModelValue(model.getValue(), TeethInfoModel.class);
                    infoModel.setTime(infoModel.getTime()+"000");
                    save(GsonUtils.getGson().toJson(infoModel));
                }
                else {
                    // 空数据，停止
                    isBLEOK=false;
                    jumpToFinish("");
                }
            }
            else if (model.getCommand()==245) {
                // Raw frames from command 245 are collected with a trailing "#" each, for save and
                // printLog to split and write.
                dataLog+=model.getValue()+"#";
            }
        }
    }

    private void jumpToFinish(String string) {
        // The result screen gets the total and the elapsed seconds. The "string" extra is added
        // only when isBLEOK is still true, which happens only on the non-zero upload result path.
        // The other callers clear isBLEOK first.
        Intent intent=new Intent(CourseActivity.this, CourseResultActivity.class);
        Bundle bundle=new Bundle();
        bundle.putBoolean("isBLEOK", isBLEOK);
        if (isBLEOK) {
            bundle.putString("string", string);
        }
        bundle.putInt("allTime", allTime);
        bundle.putInt("brushNowTime", brushNowTime);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Only reached from a device 178 reply. Without a cached user it finishes without uploading.
     */
    public void save(String data) {
        // Without a cached user there is no baby id or token, so the session ends here.
        if (userModel==null) {
            isBLEOK=false;
            jumpToFinish("");
            return;
        }
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", userModel.getUser().getCurrentBabyId());
        params.put("data", data);
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("type", "1");

        // 是否需要处理log
        String filename=userModel.getUser().getCurrentBabyId()+"_"+CommonUtils.getFormatTime(System.currentTimeMillis(), "yyyyMMddHHmmss")+".data";
        String[] datalogArray=dataLog.split("#");
        if (datalogArray.length>=20) {
            params.put("rawData", filename);
            printLog(filename);
        }

        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/brushteeth/save", params,
                CommonUtils.getHttpRequestHead(getApplicationContext()), () ->
                showDialog(getResources().getString(R.string.course_get)), new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                dismissDialog();
                // 提交成功后通知设备
                sendCommand(185);
                // 请求结果
                if (JsonParse.getResult(string)==0) {
                    if (JsonParse.getModelValue(string, String.class).indexOf("3")!=-1) {
                        isBLEOK=false;

                        jumpToFinish("");
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CourseActivity.this);
                        if (Build.VERSION.SDK_INT >= 21) {
                            builder = new AlertDialog.Builder(CourseActivity.this, R.style.myMaterialDialog);
                        }
                        builder.setTitle(getResources().getString(R.string.course_limit)).
                                setMessage(JsonParse.getModelValue(string, String.class)).
                                setPositiveButton(getResources().getString(R.string.course_tomorrow), (dialog, which) -> {
                                    isBLEOK=false;

                                    jumpToFinish("");
                                }).show();
                    }
                }
                else {
                    // A non-zero result passes the whole response to the result screen, with
                    // isBLEOK still true.
                    jumpToFinish(string);
                }
            }

            @Override
            public void onError() {
                dismissDialog();

                showToast(getResources().getString(R.string.network_error));

                // A network failure ends the session without device data after the toast.
                isBLEOK=false;
                jumpToFinish("");
            }
        });
    }

    /**
     * 记录刷牙原始数据
     * @param filename
     */
    private void printLog(String filename) {
        String[] datalogArray = dataLog.split("#");
        // Repeats the 20-frame threshold used by save, so the file and the rawData name appear
        // together.
        if (datalogArray.length >= 20) {
            File f = new File(ParamUtils.TEETHDATA + File.separator + filename);
            // A file left from an earlier write with the same name is removed first.
            if (f.exists()) {
                f.delete();
            }
            FileWriter fileWriter = null;
            try {
                f.createNewFile();
                fileWriter = new FileWriter(f);
                // The last character, the final "#", is dropped, so frames are separated only by
                // "#".
                fileWriter.write(dataLog.substring(0, dataLog.length() - 1));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after the try block, so the upload of type 1 is queued whether or not the write
            // succeeded.
            DataUploadManager.getInstance().addUpload(1, f.getPath(), filename);
        }
    }
}
