/*
 * Runs the app's launch screen: it asks for storage permissions, and on grant it prepares
 * directories, starts the X5 web core on a background thread, queues stored teeth-data files for
 * upload and tries to log in again from cached credentials. The login outcome is kept in
 * resultCode. A successful login goes through showAD, which may play a cached ad with a countdown,
 * and every path ends in loadnormal, which opens the next screens according to resultCode. When
 * the activity is destroyed after a grant, ad_get refreshes the cached ad, so the ad shown comes
 * from the cache filled by an earlier run.
 */
package com.lanberen.itooth.activity.login;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.DataUploadManager;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.ADModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.UserModel;
import com.lanberen.itooth.network.OKHttpHelper;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Also returned by pageName as the page's name.
     */
    private static final String TAG="SplashActivity";
    @Override
    public int initContentView() {
        return R.layout.activity_splash;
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

    /**
     * Storage permissions the whole flow depends on; nothing after the check runs until grant() is
     * called.
     */
    String[] permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set only in grant(); onDestroy reads it to decide whether to fetch the next ad.
     */
    boolean hasPermission=false;

    /**
     * Set when the user taps the ad and the web page opens; onResume then resumes routing once the
     * user comes back.
     */
    boolean isJumpSplash=false;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        setTheme(R.style.MyAppTheme);
        setDark(SplashActivity.this);
        Log.d(TAG, "onCreate: 8888");
        super.onCreate(savedInstanceState);

        ParamUtils.ISSTART=true;

        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);

        // The permission list, rationale text and listener are all registered before
        // checkPermission() at the end, so the check's callbacks reach this listener.
        setPermission(permissions, getResources().getString(R.string.permission_storage));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void checked(boolean check) {
            }
            @Override
            public void grant() {
                hasPermission=true;
                CommonUtils.loadDir();
                // X5 core setup and log init run on their own thread so the main thread can go
                // straight on to the upload queue and autoLogin without waiting.
                new Thread(()->{
                    QbSdk.setTbsListener(new TbsListener() {
                        @Override
                        public void onDownloadFinish(int i) {
                        }
                        @Override
                        public void onInstallFinish(int i) {
                        }
                        @Override
                        public void onDownloadProgress(int i) {
                        }
                    });
                    QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
                        @Override
                        public void onCoreInitFinished() {
                        }
                        @Override
                        public void onViewInitFinished(boolean b) {
                            Log.d("SplashActivity", " onViewInitFinished is " + b);
                        }
                    });

                    KLog.init(true);
                }).start();
                File file1=new File(ParamUtils.TEETHDATA);
                // listFiles() returns null when the directory is missing or is not a directory,
                // and this check avoids iterating null; each file found is queued with type 0.
                if (file1.listFiles()!=null) {
                    for(File file: file1.listFiles()) {
                        DataUploadManager.getInstance().addUpload(0, file.getPath(), file.getName());
                    }
                }
                autoLogin();
            }
            @Override
            public void delay() {
                // Denial closes the splash; hasPermission stays false, so onDestroy skips the ad
                // fetch.
                hasPermission=false;
                finish();
            }
        });
        checkPermission();
    }

    /**
     * Chooses the login path from the cached "user" object: infoSource 1 takes the
     * mobile-and-password path, and any other value takes the third-party token path. With no
     * cached user or no stored credentials, resultCode is -1 and routing happens at once, without
     * the ad.
     */
    private void autoLogin() {
        final LoginUserModel loginUserModel=(LoginUserModel) ACache.get(SplashActivity.this).getAsObject("user");
        if (loginUserModel!=null) {
            //已经登陆过
            if (loginUserModel.getUser().getInfoSource()==1) {
                String mobile=ACache.get(SplashActivity.this).getAsString("mobile");
                String password=ACache.get(SplashActivity.this).getAsString("password");
                if (mobile!=null && password!=null) {
                    userLogin(mobile, password);
                }
                else {
                    resultCode=-1;
                    loadnormal();
                }
            }
            else {
                // Only four fields are copied into a fresh model, and thirdLogin keeps this same
                // object as thirdUserModel for AddThirdUserInfoActivity.
                UserModel userModel=new UserModel();
                userModel.setInfoSource(loginUserModel.getUser().getInfoSource());
                userModel.setUserToken(loginUserModel.getUser().getUserToken());
                userModel.setHeadurl(loginUserModel.getUser().getHeadurl());
                userModel.setName(loginUserModel.getUser().getName());
                thirdLogin(userModel);
            }
        }
        else {
            resultCode=-1;
            loadnormal();
        }
    }

    /**
     * Posts the cached mobile and password to /user/login. When the app language is not "zh", the
     * mobile gets a country-code prefix taken from "defaultAccount", whose text after '&' is the
     * code. Example: language "TW" with no defaultAccount gives "TW&886", then "886", so the
     * mobile is sent as "886-" plus the number; other languages fall back to "CA&1", giving "1-".
     * A stored defaultAccount without '&' would make index 1 of split throw.
     */
    private void userLogin(String mobile, String password) {

        HashMap<String, String> hashMap=new HashMap<>();
        //如果是简体，不需要编码
        if (CommonUtils.getAppLanguage(SplashActivity.this).equals("zh")) {
            hashMap.put("mobile", mobile);
        }
        else {
            String nationalCode=CommonUtils.getAppLanguage(SplashActivity.this).equals("TW")?(ACache.get(this).getAsString("defaultAccount")==null? "TW&886":ACache.get(this).getAsString("defaultAccount")):(ACache.get(this).getAsString("defaultAccount")==null? "CA&1":ACache.get(this).getAsString("defaultAccount"));
            nationalCode=nationalCode.split("&")[1];
            hashMap.put("mobile", nationalCode+"-"+mobile);
        }
        hashMap.put("password", password);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/user/login", hashMap, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String value) {
                // Only result 1 counts as success: the fresh user replaces the cache and the ad
                // step runs; any other result or a network error routes as logged out.
                if (JsonParse.getResult(value)==1) {
                    LoginUserModel loginUserModel=JsonParse.getModelValue(value, LoginUserModel.class);
                    ACache.get(SplashActivity.this).put("user", loginUserModel);
                    resultCode=1;
                    showAD();
                }
                else {
                    resultCode=-1;
                    loadnormal();
                }
            }
            @Override
            public void onError() {
                resultCode=-1;
                loadnormal();
            }
        });
    }

    /**
     * Posts the stored token as openId with infoSource to /user/thirdLogin. Result 1 caches the
     * returned user; result 3 means the profile needs more details, so the cached user is left
     * unchanged and loadnormal later opens AddThirdUserInfoActivity. Both cases pass through
     * showAD first.
     */
    private void thirdLogin(UserModel userModel) {
        thirdUserModel=userModel;
        HashMap<String, String> hashMap=new HashMap<>();
        hashMap.put("openId", userModel.getUserToken());
        hashMap.put("infoSource", userModel.getInfoSource()+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/user/thirdLogin", hashMap, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String value) {
                if (JsonParse.getResult(value)==1) {
                    LoginUserModel loginUserModel=JsonParse.getModelValue(value, LoginUserModel.class);
                    ACache.get(SplashActivity.this).put("user", loginUserModel);
                    resultCode=1;
                    showAD();
                }
                else if (JsonParse.getResult(value)==3) {
                    resultCode=3;
                    showAD();
                }
                else {
                    resultCode=-1;
                    loadnormal();
                }
            }
            @Override
            public void onError() {
                resultCode=-1;
                loadnormal();
            }
        });
    }

    /**
     * The running ad countdown; it is set to null once it is cancelled by a skip or a tap, so
     * later handlers can tell it is no longer active.
     */
    Subscription splashSubscription;

    //-1未登录或登录失败  1登录成功  3第三方登录需补充资料
    int resultCode = -1;
    //第三方登录需补充资料时交给AddThirdUserInfoActivity的资料
    UserModel thirdUserModel;

    /**
     * The 1-based number of today's showing that the current ad would be.
     */
    int currentShowTime=1;

    /**
     * Shows the ad only if it is cached, enabled, still within its validity time (epoch
     * milliseconds compared with now) and under its daily limit. "AdDownCount" stores the day and
     * the count as "yyyyMMdd&count": a stored entry for today with count 2 gives currentShowTime
     * 3, which is allowed when adDayShowNumber is at least 3, while an entry for any other day
     * resets it to 1. If any check fails, or the image file is missing, control falls through to
     * loadnormal.
     */
    private void showAD() {
        final ADModel adModel=(ADModel) ACache.get(SplashActivity.this).getAsObject("ad");
        if (adModel!=null && adModel.isIsShowAD() && adModel.getAdValidTime()>new Date().getTime()) {

            if (ACache.get(this).getAsString("AdDownCount")==null) {
                currentShowTime = 1;
            }
            else {
                String temp = ACache.get(this).getAsString("AdDownCount");
                String date=temp.split("&")[0];
                if (!CommonUtils.getFormatTime(new Date().getTime(), "yyyyMMdd").equals(date)) {
                    currentShowTime = 1;
                }
                else {
                    String count=temp.split("&")[1];
                    //此次应该显示的时间
                    currentShowTime=Integer.parseInt(count)+1;
                }
            }

            if (currentShowTime<=adModel.getAdDayShowNumber()) {
                // The cached file name is the last path segment of the image URL, e.g.
                // ".../img/a.gif" becomes "a.gif" in IMAGECACHE, matching where ad_get downloaded
                // it.
                File file = new File(ParamUtils.IMAGECACHE + File.separator + adModel.getAdImgUrl().substring(adModel.getAdImgUrl().lastIndexOf("/") + 1));
                if (file.exists()) {
                    ad_updateRead();
                    // After reporting the view, the ad appears one second later, and the day's
                    // count is saved only once the ad has been loaded.
                    final Observable<Long> observable = Observable.timer(1, TimeUnit.SECONDS);
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        loadAD(adModel, file);
                        //读取完AD成功，计数器+1
                        ACache.get(this).put("AdDownCount", CommonUtils.getFormatTime(new Date().getTime(), "yyyyMMdd")+"&"+currentShowTime);
                    });
                    // Returning here keeps loadnormal from running now; the countdown or a tap
                    // routes later.
                    return;
                }
            }
        }
        loadnormal();
    }

    @BindView(R.id.splash_bg)
    SimpleDraweeView splash_bg;
    @BindView(R.id.splash_time)
    TextView splash_time;
    /**
     * Plays the cached image with Fresco, auto-playing animations, and starts the countdown.
     * Tapping the image opens WebActivity (type 1004) on the ad's link, flags isJumpSplash,
     * cancels the countdown and reports the click; routing then waits for onResume when the user
     * returns.
     */
    private void loadAD(ADModel adModel, File file) {
        // 为我们创建的DraweeController绑定我们创建的要展示内容
        DraweeController gifController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true) // 自动播放
                .setUri(Uri.parse("file://" + file.getPath()))
                .build();
        splash_bg.setController(gifController);
        splash_bg.setOnClickListener(v -> {
            Intent intent=new Intent(this, WebActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("type", 1004);
            bundle.putString("url", adModel.getAddImgLinkUrl());
            intent.putExtras(bundle);
            startActivity(intent);
            //标识AD页面已经退出
            isJumpSplash=true;
            if (splashSubscription!=null) {
                splashSubscription.unsubscribe();
            }
            splashSubscription=null;
            ad_updateChick();
        });
        // interval emits 0, 1, 2 and so on, one second apart, and take keeps adDownCount+1 ticks.
        // With adDownCount 3 the label reads 3, 2, 1, 0, and onCompleted then calls loadnormal.
        splashSubscription=Observable.interval(1, TimeUnit.SECONDS).take(adModel.getAdDownCount()+1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                loadnormal();
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(Long aLong) {
                splash_time.setVisibility(View.VISIBLE);
                if (adModel.isAdAllowSkip()) {
                    // The remaining seconds never show below 0; "跳过" is appended only when
                    // skipping is allowed.
                    splash_time.setText(adModel.getAdDownCount()-aLong>0?(adModel.getAdDownCount()-aLong)+"跳过":"0跳过");
                }
                else {
                    splash_time.setText(adModel.getAdDownCount()-aLong>0?(adModel.getAdDownCount()-aLong)+"":"0");
                }
            }
        });
        // Does something only when skipping is allowed and the countdown is still active; nulling
        // it prevents a second route from the same view.
        splash_time.setOnClickListener(v->{
            if (adModel.isAdAllowSkip() && splashSubscription!=null) {
                splashSubscription.unsubscribe();
                splashSubscription=null;
                loadnormal();
            }
        });
    }

    /**
     * Routes by resultCode: -1 opens IndexActivity alone. 1 opens IndexActivity under either
     * MainActivity (if the user has at least one baby) or UserBindSuccessActivity. 3 opens
     * IndexActivity under AddThirdUserInfoActivity, carrying thirdUserModel. startActivities puts
     * IndexActivity below, so pressing back from the top screen returns to it, and finish removes
     * the splash. Any other code opens nothing.
     */
    private void loadnormal() {
        if (resultCode==-1) {
            Intent intent_index = new Intent(SplashActivity.this, IndexActivity.class);
            startActivity(intent_index);
            finish();
        }
        else if (resultCode==1) {
            LoginUserModel lumodel=(LoginUserModel)ACache.get(this).getAsObject("user");
            Intent intent_index=new Intent(SplashActivity.this, IndexActivity.class);
            Intent intent_main;
            if (lumodel.getBaby().size()>0) {
                intent_main = new Intent(SplashActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("loginType", ParamUtils.isLogin);
                intent_main.putExtras(bundle);
            }
            else {
                intent_main=new Intent(SplashActivity.this, UserBindSuccessActivity.class);
            }
            Intent[] intent_main_return = {intent_index, intent_main};
            startActivities(intent_main_return);
            finish();
        }
        else if (resultCode==3) {
            LoginUserModel lumodel=(LoginUserModel)ACache.get(this).getAsObject("user");
            Intent intent_index=new Intent(SplashActivity.this, IndexActivity.class);
            Intent intent_main=new Intent(SplashActivity.this, AddThirdUserInfoActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("model", thirdUserModel);
            intent_main.putExtras(bundle);

            Intent[] intent_main_return = {intent_index, intent_main};
            startActivities(intent_main_return);
            finish();
        }
    }

    /**
     * Runs on an io thread. It posts to /ad/get synchronously, turns the response into body text
     * or "" on failure, and parses it. The model is kept only if its link is non-empty, its
     * countdown is above zero and its image downloads; every other case yields an empty ADModel.
     * The subscriber caches a model that has a link and otherwise removes "ad", so an ad that is
     * no longer valid stops showing on the next launch.
     */
    private void ad_get() {
        Observable.just("")
                //向服务器发送请求
                .flatMap(s -> {
                    Response response = httpHelper.syncPostWithHeadRequest(ParamUtils.URL+"/ad/get", new HashMap<>(), CommonUtils.getHttpRequestHead(getApplicationContext()));
                    return Observable.just(response);
                })
                .flatMap(s -> {
                    if (s!=null && s.isSuccessful()) {
                        try {
                            return Observable.just(s.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (s!=null) {
                        // An unsuccessful response's body is closed so the connection is released,
                        // and it is then treated like an empty reply.
                        s.body().close();
                    }
                    // "" is the failure marker checked in the next step.
                    return Observable.just("");
                })
                .flatMap(s -> {
                    if (s.equals("")) {
                        return Observable.just(new ADModel());
                    }
                    else {
                        ADModel adModel=JsonParse.getModelValue(s, ADModel.class);
                        if (adModel.getAddImgLinkUrl()==null) {
                            return Observable.just(new ADModel());
                        }
                        else if (!adModel.getAddImgLinkUrl().equals("") && adModel.getAdDownCount()>0) {
                            File file=httpHelper.syncDownloadFile(adModel.getAdImgUrl(), ParamUtils.IMAGECACHE);
                            if (file!=null) {
                                return Observable.just(adModel);
                            }
                            else {
                                return Observable.just(new ADModel());
                            }
                        }
                        else {
                            return Observable.just(new ADModel());
                        }
                    }
                })
                .subscribeOn(Schedulers.io()).subscribe(adModel -> {
                    if (adModel.getAddImgLinkUrl()!=null && !adModel.getAddImgLinkUrl().equals("")) {
                        ACache.get(SplashActivity.this).put("ad", adModel);
                    }
                    else {
                        ACache.get(SplashActivity.this).remove("ad");
                    }
                });
    }

    /**
     * Reports one view of the cached ad's version; no listener is passed, so the outcome is not
     * used.
     */
    private void ad_updateRead() {
        ADModel adModel=(ADModel)ACache.get(SplashActivity.this).getAsObject("ad");
        HashMap<String, String> hashMap=new HashMap<>();
        hashMap.put("adVersion", adModel.getAdVersion()+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/ad/updateRead", hashMap,
                CommonUtils.getHttpRequestHead(getApplicationContext()), null, null);
    }

    /**
     * Reports one click of the cached ad's version, in the same fire-and-forget way as the view
     * report.
     */
    private void ad_updateChick() {
        ADModel adModel=(ADModel)ACache.get(SplashActivity.this).getAsObject("ad");
        HashMap<String, String> hashMap=new HashMap<>();
        hashMap.put("adVersion", adModel.getAdVersion()+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/ad/updateChick", hashMap,
                CommonUtils.getHttpRequestHead(getApplicationContext()), null, null);
    }

    /**
     * Left empty so the back key cannot leave the splash while login or the ad is in progress.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the ad's web page continues to the next screen with the login result
        // reached earlier.
        if (isJumpSplash) {
            loadnormal();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is fetched only after permissions were granted, so IMAGECACHE is usable; the
        // result serves the next launch's showAD.
        if (hasPermission) {
            ad_get();
        }
    }
}
