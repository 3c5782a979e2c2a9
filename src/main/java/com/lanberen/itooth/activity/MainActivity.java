/*
 * Runs the app's main tabbed screen: seven tab fragments, keyed by the string tags "one" to
 * "seven", share one container and are created on first use, then hidden or shown as the user
 * switches tabs. The selected tag survives recreation through the saved-instance bundle. On a
 * fresh start it checks for an app update, then requests location and storage permissions; on
 * grant it starts Bluetooth and asks the server for a login points reward. Firmware and app update
 * dialogs are queued with addDialog; their listeners call showDialog for the next one or
 * clearAllDialogs on refusal. EventBus events switch tabs or request share points, and a Baidu
 * location client sends fixes to the discover tab.
 */
package com.lanberen.itooth.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanberen.itooth.MyApplication;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.device.OTAActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.base.DialogControllerActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.BabyRangeFragment;
import com.lanberen.itooth.fragment.DiscoverFragment;
import com.lanberen.itooth.fragment.EncyclopediasFrgment;
import com.lanberen.itooth.fragment.IndexFragment;
import com.lanberen.itooth.fragment.SettingFragment;
import com.lanberen.itooth.fragment.TeethFragment;
import com.lanberen.itooth.fragment.WemartFragment;
import com.lanberen.itooth.fragment.other.AppUpdateDialogFragment;
import com.lanberen.itooth.fragment.other.OtaUpdateDialogFragment;
import com.lanberen.itooth.fragment.other.PointsTipFragment;
import com.lanberen.itooth.fragment.other.ShareNewFragment;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.DeviceVersionModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.MainSwitchModel;
import com.lanberen.itooth.model.ShareModel;
import com.lanberen.itooth.model.UpdateModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

import rx.Observable;

/**
 * Tab selection is kept in currentTag and currentFragment; each tab fragment field is filled
 * lazily by switchFragment and may be null until its tab is first opened in this instance.
 */
public class MainActivity extends DialogControllerActivity {

    private static final String TAG = "MainActivity";

    /**
     * Each bottom tab has an icon and a label; switchFragment resets all of them to the normal
     * state and then highlights the chosen one.
     */
    @BindView(R.id.index_image)
    ImageView index_image;
    @BindView(R.id.index_text)
    TextView index_text;

    /**
     * The shop tab is visible only when the app language is "zh".
     */
    @BindView(R.id.shop_image)
    ImageView shop_image;
    @BindView(R.id.shop_text)
    TextView shop_text;
    @BindView(R.id.shop_layout)
    LinearLayout shop_layout;

    @BindView(R.id.teeth_image)
    ImageView teeth_image;

    @BindView(R.id.discover_image)
    ImageView discover_image;
    @BindView(R.id.discover_text)
    TextView discover_text;
    @BindView(R.id.discover_layout)
    LinearLayout discover_layout;

    @BindView(R.id.setting_image)
    ImageView setting_image;
    @BindView(R.id.setting_text)
    TextView setting_text;

    /**
     * The range tab and the wiki tab below are visible only when the app language is not "zh".
     */
    @BindView(R.id.range_image)
    ImageView range_image;
    @BindView(R.id.range_text)
    TextView range_text;
    @BindView(R.id.range_layout)
    LinearLayout range_layout;

    @BindView(R.id.teethwiki_image)
    ImageView teethwiki_image;
    @BindView(R.id.teethwiki_text)
    TextView teethwiki_text;
    @BindView(R.id.teethwiki_layout)
    LinearLayout teethwiki_layout;

    /**
     * Set by switchFragment from a tag lookup or a new instance; other methods check these for
     * null before use, because a tab may never have been opened.
     */
    IndexFragment indexFragment;
    WemartFragment shopFragment;
    TeethFragment teethFragment;
    DiscoverFragment discoverFragment;
    SettingFragment settingFragment;
    BabyRangeFragment babyRangeFragment;
    EncyclopediasFrgment encyclopediasFrgment;

    /**
     * One of "one" to "seven"; it defaults to "one" so the home tab opens first, and it is written
     * to the saved-instance bundle under "currentTag".
     */
    String currentTag="one";
    /**
     * The fragment switchFragment hides before showing the next one; after recreation onCreate
     * restores it by tag.
     */
    BaseFragment currentFragment=null;

    /**
     * Time in milliseconds of the last back press that showed the close toast; 0 means no such
     * press yet.
     */
    long lastTime = 0;

    /**
     * Logged-in user read from the cache in onCreate; null means not logged in, which skips the
     * device info upload and share points.
     */
    LoginUserModel userModel = null;

    @Override
    public int initContentView() {
        return R.layout.activity_main;
    }

    @Override
    public String pageName() {
        return "MainActivity";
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

        // The cached "user" object is read twice: once for the null test and once for the cast.
        userModel = ACache.get(this).getAsObject("user") == null ? null : (LoginUserModel) ACache.get(this).getAsObject("user");

        String jpushId = JPushInterface.getRegistrationID(this);
        Log.d(TAG, jpushId);
        // Language picks the visible tabs: "zh" shows shop and discover, and any other language
        // shows range and wiki instead.
        if (CommonUtils.getAppLanguage(this).equals("zh")) {
            shop_layout.setVisibility(View.VISIBLE);
            range_layout.setVisibility(View.GONE);
            teethwiki_layout.setVisibility(View.GONE);
            discover_layout.setVisibility(View.VISIBLE);
        }
        else {
            shop_layout.setVisibility(View.GONE);
            range_layout.setVisibility(View.VISIBLE);
            teethwiki_layout.setVisibility(View.VISIBLE);
            discover_layout.setVisibility(View.GONE);
        }

        // On recreation the FragmentManager has already re-added the old tab fragments, so every
        // one is hidden here; switchFragment then shows only the saved tab. currentFragment is
        // recovered by tag so that switchFragment hides the right fragment.
        if (savedInstanceState!=null) {
            Log.d(TAG, "onCreate: 0000000000");
            FragmentManager fragmentManager=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
            for (int i = 0; i<fragmentManager.getFragments().size(); i++) {
                fragmentTransaction.hide(fragmentManager.getFragments().get(i));
            }
            fragmentTransaction.commit();
            currentTag=savedInstanceState.getString("currentTag");
            currentFragment= (BaseFragment) fragmentManager.findFragmentByTag(currentTag);
        }
        else {
            // The update check runs only on a fresh start, not when the activity is recreated.
            Log.d(TAG, "onCreate: ++++++");
            //检测更新
            showAppUpdateDialog();
        }

        //初始化主体内容
        switchFragment(currentTag);
        // Bluetooth start and the login points request happen only from the permission and
        // Bluetooth listeners set up here, not directly in onCreate.
        openBLEPermission();
        //位置信息接口配置
        initGPS();
        // Does nothing when no user was cached.
        uploadDeviceInfo();
    }

    /**
     * Reports app, system and device details for the logged-in user to /user/loginInfo; no
     * listener is passed, so the response is ignored.
     */
    private void uploadDeviceInfo() {
        if (userModel!=null) {
            PackageManager manager = getPackageManager();
            // Stays empty if the package lookup fails.
            String app_version = "";
            try {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                app_version = info.versionName;
                Log.d(TAG, "uploadDeviceInfo: app_version"+app_version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // 通过Map上传极光ID
            HashMap<String, String> params = new HashMap<>();
            params.put("userToken", userModel.getUser().getUserToken());
            params.put("jpushId", JPushInterface.getRegistrationID(this));
            // Platform "1" is sent here and in the version check.
            params.put("platform", "1");
            params.put("app_version", app_version);
            params.put("sys_version", android.os.Build.VERSION.RELEASE);
            params.put("model", android.os.Build.MODEL);
            // Width and height are concatenated with no separator, so 1080 and 1920 become
            // "10801920".
            params.put("screen", ""+CommonUtils.getScreenWidth(this)+CommonUtils.getScreenHeight(this));
            params.put("deviceToken", CommonUtils.getUniquePsuedoID());
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/user/loginInfo", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, null);
        }
    }

    /**
     * 每次登录获取积分奖励
     */
    public void showLoginPoints() {
        // The reward is requested only when the launching intent carries loginType true; a missing
        // extra reads as false.
        if (getIntent()!=null && getIntent().getExtras()!=null) {
            boolean loginType = getIntent().getExtras().getBoolean("loginType");
            if (loginType) {
                // Reads the user from the cache again rather than using the userModel field.
                LoginUserModel userModel = ACache.get(this).getAsObject("user")==null ? null : (LoginUserModel) ACache.get(this).getAsObject("user");
                if (userModel!=null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userToken", userModel.getUser().getUserToken());
                    // This is reached from both the permission grant and the Bluetooth-open
                    // callback, and each call sends its own request.
                    httpHelper.commonPostRequest(ParamUtils.URL + "/point/login", params, null, new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String string) {
                            // The tip is shown 500 ms after a reply, and only when the result is 1
                            // and the activity is not paused at that moment.
                            new Handler().postDelayed(() -> {
                                int point = JsonParse.getResult(string);
                                if (point == 1 && !isPause) {
                                    PointsTipFragment pointsTipFragment = PointsTipFragment.getInstance(1);
                                    pointsTipFragment.showFragment(MainActivity.this);
                                }
                            }, 500);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        }
    }

    /**
     * 检测蓝牙权限
     */
    public void openBLEPermission() {
        // Requests location and storage permissions with a rationale string; only grant() acts,
        // and delay() and checked() do nothing.
        Log.d(TAG, "openBLEPermission: ++++++2222");

        // Location permission is needed on Android 6 and later for Bluetooth LE scanning, which is
        // why it is requested together with storage.
        String[] permissions={Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        setPermission(permissions, getResources().getString(R.string.permission_ble));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void delay() {

            }

            @Override
            public void checked(boolean b) {

            }

            @Override
            public void grant() {
                // On API 23 and later, location services must also be on before Bluetooth starts;
                // if they are off, a toast is shown and the location settings screen is opened
                // with request code 1003.
                if (23 <= Build.VERSION.SDK_INT) {
                    if (CommonUtils.isGPSOpen(MainActivity.this)) {
                        openBlueTooth(scanName);
                        showLoginPoints();
                    }
                    else {
                        showToast(getResources().getString(R.string.open_gps));
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1003);
                    }
                }
                else {
                    openBlueTooth(scanName);
                    showLoginPoints();
                }
            }
        });
        // When Bluetooth is not opened, the index fragment stops its upload if it exists; the
        // login points request is made in both cases.
        setBleOpenListener(open -> {
            if (!open) {
                if (indexFragment!=null) {
                    indexFragment.closeUpload();
                }
            }
            showLoginPoints();
        });
    }

    /**
     * 检测图片权限
     * @param range
     */
    public void openImagePermission(int range, int time) {
        String[] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        setPermission(permissions, getResources().getString(R.string.permission_camera));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void delay() {

            }

            @Override
            public void checked(boolean b) {

            }

            @Override
            public void grant() {
                showEnglishImageShare(range, time);
            }
        });
    }

    /**
     * 检测GPS权限
     */
    public void openGPSPermission() {
        // On grant it starts the location client built in initGPS, so onCreate must have run
        // initGPS first.
        String[] permissions={Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        setPermission(permissions, getResources().getString(R.string.permission_gps));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void delay() {

            }

            @Override
            public void checked(boolean b) {

            }

            @Override
            public void grant() {
                mLocClient.start();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The application-wide isNeedStart flag is used once: it is cleared here even when
        // indexFragment is null, so in that case no reconnect happens later.
        if (((MyApplication)getApplicationContext()).isNeedStart) {
            ((MyApplication) getApplicationContext()).isNeedStart = false;
            if (indexFragment != null) {
                indexFragment.connect();
            }
        }
    }

    /**
     * Maps each bottom tab layout to its fragment tag.
     */
    @OnClick({R.id.index_layout, R.id.shop_layout, R.id.range_layout, R.id.teeth_layout, R.id.discover_layout, R.id.teethwiki_layout, R.id.setting_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.range_layout:
                switchFragment("six");
                break;
            case R.id.teethwiki_layout:
                switchFragment("seven");
                break;
            case R.id.index_layout:
                switchFragment("one");
                break;
            case R.id.shop_layout:
                switchFragment("two");
                break;
            case R.id.teeth_layout:
                // Tapping the teeth tab while it is already showing calls play() instead of
                // switching again.
                if (currentTag.equals("three") && currentFragment==teethFragment) {
                    teethFragment.play();
                }
                else {
                    switchFragment("three");
                }
                break;
            case R.id.discover_layout:
                switchFragment("four");
                break;
            case R.id.setting_layout:
                switchFragment("five");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client that initGPS created; initGPS runs in onCreate, so mLocClient
        // is set by the time this runs.
        mLocClient.stop();
    }

    @Override
    public void onBackPressed() {
        // On the shop tab the fragment gets the press first; if its back() returns true, the press
        // is consumed.
        if (currentTag.equals("two")) {
            if (shopFragment!=null) {
                boolean isBack = shopFragment.back();
                if (isBack) {
                    return;
                }
            }
        }
        //删除分享
        ActionSheetFragment frgment = (ActionSheetFragment) getSupportFragmentManager().findFragmentByTag("ActionSheetFragment");
        // An open action sheet found by the tag "ActionSheetFragment" is closed before the exit
        // check runs.
        if (frgment != null) {
            frgment.dismiss();
        }
        else {
            //判断返回
            Observable.just(System.currentTimeMillis())
                    .filter(aLong -> {
                        // The first press, or one more than 3000 ms after the last toast, shows
                        // the toast and records the time; a press within 3000 ms opens
                        // IndexActivity with type 2 and clear-top flags. For example, with presses
                        // at 10000 and 12500, the gap is 2500, so the second press leaves; a
                        // second press at 14000 (gap 4000) only toasts again.
                        if (lastTime==0 || aLong-lastTime>3000) {
                            Log.d(TAG, "onBackPressed: "+lastTime);
                        }
                        else {
                            Log.d(TAG, "onBackPressed: "+lastTime+"9999");
                            Intent intent = new Intent(this, IndexActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putInt("type", 2);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            // Returning false stops the subscriber, so lastTime keeps the time of
                            // the earlier toast.
                            return false;
                        }
                        return true;
                    })
                    .subscribe(aLong -> {
                lastTime=aLong;
                showToast(getResources().getString(R.string.close));
            });
        }
    }

    /**
     * Resets every tab to its normal look, hides the current fragment, then highlights the chosen
     * tab and shows its fragment (or adds one), all in one transaction. An unknown tag leaves no
     * tab highlighted and nothing shown, but it is still stored in currentTag.
     */
    private void switchFragment(String tag) {
        index_image.setImageResource(R.mipmap.ic_home_normal);
        index_text.setTextColor(getResources().getColor(R.color.text_gray));
        shop_image.setImageResource(R.mipmap.ic_shop_normal);
        shop_text.setTextColor(getResources().getColor(R.color.text_gray));
        discover_image.setImageResource(R.mipmap.ic_discover_normal);
        discover_text.setTextColor(getResources().getColor(R.color.text_gray));
        setting_image.setImageResource(R.mipmap.ic_setting_normal);
        setting_text.setTextColor(getResources().getColor(R.color.text_gray));
        range_image.setImageResource(R.mipmap.ic_range_normal);
        range_text.setTextColor(getResources().getColor(R.color.text_gray));
        // The wiki tab uses the discover icons for both its normal and selected states.
        teethwiki_image.setImageResource(R.mipmap.ic_discover_normal);
        teethwiki_text.setTextColor(getResources().getColor(R.color.text_gray));
        // The teeth tab has only an icon, so it has no label colour to reset.
        teeth_image.setImageResource(R.mipmap.ic_teeth_normal);

        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // Hiding before the show/add keeps only one tab visible in the shared container.
        if (currentFragment!=null)
            fragmentTransaction.hide(currentFragment);
        if (tag.equals("one")) {
            index_image.setImageResource(R.mipmap.ic_home_selected);
            index_text.setTextColor(getResources().getColor(R.color.colorAccent));
            // Looking up by tag first reuses a fragment the manager restored, so a second copy is
            // not added on recreation.
            indexFragment=(IndexFragment)fragmentManager.findFragmentByTag(tag);
            if (indexFragment==null) {
                indexFragment=new IndexFragment();
                fragmentTransaction.add(R.id.main_framelayout, indexFragment, tag);
            }
            else {
                fragmentTransaction.show(indexFragment);
            }
            currentFragment=indexFragment;
        }
        else if (tag.equals("two")) {
            shop_image.setImageResource(R.mipmap.ic_shop_selected);
            shop_text.setTextColor(getResources().getColor(R.color.colorAccent));
            shopFragment=(WemartFragment)fragmentManager.findFragmentByTag(tag);
            if (shopFragment==null) {
                shopFragment=new WemartFragment();
                fragmentTransaction.add(R.id.main_framelayout, shopFragment, tag);
            }
            else {
                fragmentTransaction.show(shopFragment);
            }
            currentFragment=shopFragment;
        }
        else if (tag.equals("three")) {
            teeth_image.setImageResource(R.mipmap.ic_teeth_selected);
            teethFragment=(TeethFragment)fragmentManager.findFragmentByTag(tag);
            if (teethFragment==null) {
                teethFragment=new TeethFragment();
                fragmentTransaction.add(R.id.main_framelayout, teethFragment, tag);
            }
            else {
                fragmentTransaction.show(teethFragment);
            }
            currentFragment=teethFragment;
        }
        else if (tag.equals("four")) {
            discover_image.setImageResource(R.mipmap.ic_discover_selected);
            discover_text.setTextColor(getResources().getColor(R.color.colorAccent));
            discoverFragment=(DiscoverFragment) fragmentManager.findFragmentByTag(tag);
            if (discoverFragment==null) {
                discoverFragment=new DiscoverFragment();
                fragmentTransaction.add(R.id.main_framelayout, discoverFragment, tag);
            }
            else {
                fragmentTransaction.show(discoverFragment);
            }
            currentFragment=discoverFragment;
        }
        else if (tag.equals("five")) {
            setting_image.setImageResource(R.mipmap.ic_setting_selected);
            setting_text.setTextColor(getResources().getColor(R.color.colorAccent));
            settingFragment=(SettingFragment) fragmentManager.findFragmentByTag(tag);
            if (settingFragment==null) {
                settingFragment=new SettingFragment();
                fragmentTransaction.add(R.id.main_framelayout, settingFragment, tag);
            }
            else {
                fragmentTransaction.show(settingFragment);
            }
            currentFragment=settingFragment;
        }
        else if (tag.equals("six")) {
            range_image.setImageResource(R.mipmap.ic_range_selected);
            range_text.setTextColor(getResources().getColor(R.color.colorAccent));
            babyRangeFragment=(BabyRangeFragment) fragmentManager.findFragmentByTag(tag);
            if (babyRangeFragment==null) {
                babyRangeFragment=new BabyRangeFragment();
                fragmentTransaction.add(R.id.main_framelayout, babyRangeFragment, tag);
            }
            else {
                fragmentTransaction.show(babyRangeFragment);
            }
            currentFragment=babyRangeFragment;
        }
        else if (tag.equals("seven")) {
            teethwiki_image.setImageResource(R.mipmap.ic_discover_selected);
            teethwiki_text.setTextColor(getResources().getColor(R.color.colorAccent));
            encyclopediasFrgment=(EncyclopediasFrgment) fragmentManager.findFragmentByTag(tag);
            if (encyclopediasFrgment==null) {
                encyclopediasFrgment=new EncyclopediasFrgment();
                fragmentTransaction.add(R.id.main_framelayout, encyclopediasFrgment, tag);
            }
            else {
                fragmentTransaction.show(encyclopediasFrgment);
            }
            currentFragment=encyclopediasFrgment;
        }
        // Allowing state loss lets a switch from an event or a lifecycle callback commit even
        // after the state has been saved, without throwing.
        fragmentTransaction.commitAllowingStateLoss();

        currentTag=tag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reopen the same tab after recreation.
        outState.putString("currentTag", currentTag);
    }

    /**
     * 手动切换页面
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MainSwitchModel model) {
        // Screen indices 0 to 6 map to tags "one" to "seven"; any other value is ignored.
        switch (model.getScreen()) {
            case 0:
                switchFragment("one");
                break;
            case 1:
                switchFragment("two");
                break;
            case 2:
                switchFragment("three");
                break;
            case 3:
                switchFragment("four");
                break;
            case 4:
                switchFragment("five");
                break;
            case 5:
                switchFragment("six");
                break;
            case 6:
                switchFragment("seven");
                break;
        }
    }

    /**
     * 分享回调，实现分享积分奖励
     * @param shareModel
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(ShareModel shareModel) {
        // Share points are requested only while the activity is in the foreground and a user is
        // logged in; a result of 1 shows a tip naming where the share came from.
        if (!isPause && userModel != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userToken", userModel.getUser().getUserToken());
            httpHelper.commonPostRequest(ParamUtils.URL + "/point/share", params, null, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    int point = JsonParse.getResult(string);
                    if (point == 1 && !isPause) {
                        PointsTipFragment pointsTipFragment = PointsTipFragment.getShareInstance(2, shareModel.getShareFrom());
                        pointsTipFragment.showFragment(MainActivity.this);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 百度位置信息配置
     */
    LocationClient mLocClient;

    /**
     * Forwards each fix to the discover tab.
     */
    MyLocationListenner myListener;

    /**
     * Sets up the Baidu client with GPS, high-accuracy mode, bd09ll coordinates and address
     * lookup. A scan span of 0 requests one fix per start, and the client is started only from
     * openGPSPermission.
     */
    private void initGPS() {
        mLocClient = new LocationClient(this);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    /**
     * 等级提升弹窗
     * @param level
     */
    public void showLevelUp(int level) {
        // Level-up popups are dropped while the activity is paused.
        if (!isPause) {
            PointsTipFragment levelUpFragment = PointsTipFragment.getLevelUpInstance(3, level);
            levelUpFragment.showFragment(this);
        }
    }

    /**
     * Nothing is shown when the model has no version. With a null device version, a generic OTA
     * dialog opens OTAActivity directly. Otherwise the model's own dialog is queued only if
     * checkNewVersion finds it newer, and its update action requires a connected device.
     */
    public void showFirmwareDialog(DeviceVersionModel model, int battery, String infoversion) {
        if (model.getVersion()!=null) {
            if (infoversion==null) {
                DeviceVersionModel dialogModel = new DeviceVersionModel();
                dialogModel.setTitle(getResources().getString(R.string.ota_title));
                dialogModel.setContent(getResources().getString(R.string.ota_desp));
                dialogModel.setUrl(model.getUrl());
                OtaUpdateDialogFragment otaUpdateDialogFragment = OtaUpdateDialogFragment.getInstance(dialogModel, false);
                otaUpdateDialogFragment.setOnOtaUpdateListener(() -> {
                    Intent intent = new Intent(this, OTAActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newVersion", model.getVersion());
                    bundle.putString("downloadUrl", model.getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                });
                otaUpdateDialogFragment.setOnDialogControllerListener(new OtaUpdateDialogFragment.DialogControllerListener() {
                    @Override
                    public void allow(boolean passnext) {
                        if (!passnext) {
                            clearAllDialogs();
                        }
                    }

                    @Override
                    public void showNext() {
                        MainActivity.this.showDialog();
                    }
                });
                addDialog(otaUpdateDialogFragment);
            }
            else {
                // The second argument is true unless the model's forced value is 1.
                OtaUpdateDialogFragment otaUpdateDialogFragment = OtaUpdateDialogFragment.getInstance(model, model.getForced() != 1 ? true : false);
                otaUpdateDialogFragment.setOnDialogControllerListener(new OtaUpdateDialogFragment.DialogControllerListener() {
                    @Override
                    public void allow(boolean passnext) {
                        if (!passnext) {
                            clearAllDialogs();
                        }
                    }

                    @Override
                    public void showNext() {
                        MainActivity.this.showDialog();
                    }
                });
                otaUpdateDialogFragment.setOnOtaUpdateListener(() -> {
                    if (BLEService.blestate!= BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                        showToast(getResources().getString(R.string.deviceinfo_ota_unbind));
                    }
                    else {
                        // A battery level of 20 or less blocks the update with a toast; for
                        // example, 20 is refused and 21 goes on to OTAActivity.
                        if (battery<=20) {
                            showToast(getResources().getString(R.string.deviceinfo_ota_lowbattery));
                        }
                        else {
                            Intent intent = new Intent(this, OTAActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("newVersion", model.getVersion());
                            Log.d(TAG, "showFirmwareDialog: "+model.getUrl());
                            bundle.putString("downloadUrl", model.getUrl());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
                if (checkNewVersion(infoversion, model.getVersion())) {
                    addDialog(otaUpdateDialogFragment);
                }
            }
        }
    }

    /**
     * Compares dot-separated numeric segments from left to right and returns true only when newi
     * is newer than old. Empty input returns false, and each segment must be a decimal integer, or
     * parseInt throws NumberFormatException.
     */
    public boolean checkNewVersion(String old, String newi) {
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newi)) {
            return false;
        }
        String[] oldVersions;
        if (old.indexOf(".")==-1) {
            oldVersions=new String[]{old};
        }
        else {
            oldVersions=old.split("\\.");
        }
        String[] newVersions;
        if (newi.indexOf(".")==-1) {
            newVersions=new String[]{newi};
        }
        else {
            newVersions=newi.split("\\.");
        }
        int comparemin;
        // comparemin is the shorter segment count, so only shared positions are compared in the
        // loop.
        if (oldVersions.length<newVersions.length) {
            comparemin=oldVersions.length;
        }
        else {
            comparemin=newVersions.length;
        }
        boolean isNew = false;
        for (int i = 0; i < comparemin; i++) {
            int olderver = Integer.parseInt(oldVersions[i]);
            int newerver = Integer.parseInt(newVersions[i]);
            if (olderver==newerver) {
                continue;
            }
            else {
                // A lower segment decides as well, so "1.0.1" is not newer than "2.0".
                return olderver<newerver;
            }
        }
        // Reached when every shared segment is equal. If the lengths match, the versions are
        // equal.
        if (!isNew) {
            if (oldVersions.length==newVersions.length) {
                return false;
            }
            else {
                if (oldVersions.length<newVersions.length) {
                    for (int i=comparemin; i<newVersions.length; i++) {
                        int newerver = Integer.parseInt(newVersions[i]);
                        if (newerver == 0) {// 如果是0，则跳过
                            continue;
                        } else {
                            if (Integer.parseInt(oldVersions[comparemin - 1]) == Integer.parseInt(newVersions[comparemin - 1])) { // 如果前面一个位数相等，则是新版本
                                return true;
                            }
                        }
                    }
                    return false;
                }
                else {
                    // When old has more segments after an equal shared part, for example "1.2.1"
                    // against "1.2", the result is false.
                    return false;
                }
            }
        }
        else {
            return true;
        }
    }

    /**
     * 中文分享
     */
    public void showChineseShare() {
        // A tapped grid position indexes this array, so the first item (WeChat moments) passes 2
        // to shareWeb and the last passes 3.
        final int[] choice={2, 1, 0, 3};
        ActionSheetFragment.build(getSupportFragmentManager())
                .setChoice(ActionSheetFragment.CHOICE.GRID)
                .setTitle("分享")
                .setGridItems(
                        new String[]{getResources().getString(R.string.weixin_pyq), getResources().getString(R.string.weixin), getResources().getString(R.string.qq), getResources().getString(R.string.sina)},
                        new int[]{R.mipmap.ic_share_wechatfriends, R.mipmap.ic_share_wechat, R.mipmap.ic_share_qq, R.mipmap.ic_share_sinaweibo},
                        position -> CommonUtils.shareWeb(MainActivity.this, choice[position], getResources().getString(R.string.share_app), "http://app.example/download/"))
                .show();
    }

    /**
     * 英文分享
     */
    public void showEnglishShare() {
        // Position 0 (facebook) passes 4 and position 1 (twitter) passes 5 to shareWeb.
        final int[] choice={4, 5};
        ActionSheetFragment.build(getSupportFragmentManager())
                .setChoice(ActionSheetFragment.CHOICE.GRID)
                .setTitle("分享")
                .setGridItems(
                        new String[]{"facebook", "twitter"},
                        new int[]{R.mipmap.ic_share_facebook, R.mipmap.ic_share_twitter},
                        position -> CommonUtils.shareWeb(MainActivity.this, choice[position], getResources().getString(R.string.share_app), "http://app.example/download/"))
                .show();
    }

    public void showEnglishImageShare(int range, int time) {
        // Uses the same share codes 4 and 5 as the English text share.
        ShareNewFragment shareRangeFagment = ShareNewFragment.getRangeInstance(range, "image", new int[]{4, 5}, time);
        shareRangeFagment.showFragment(this);
    }

    public void choiceTeethTime() {
        // The cancel action does nothing.
        showTime(getResources().getString(R.string.babycenter_time), getResources().getString(R.string.cancel), getResources().getString(R.string.teethnotify_save), value -> {
            // The picked "mm:ss" value is stored as seconds, e.g. "03:30" becomes 210.
            // settingFragment must already exist when this runs.
            String string = value.toString();
            // The picked value must contain a colon with numbers on both sides; the result is
            // stored as a string under "noLogin_teethtime".
            ACache.get(MainActivity.this).put("noLogin_teethtime", "" + (Integer.parseInt(string.split(":")[0]) * 60 + Integer.parseInt(string.split(":")[1])));
            settingFragment.choiceTeethTime();
        }, () -> {

        });
    }

    /**
     * 所有时间选择调用接口
     * @param title
     * @param cancel
     * @param ok
     * @param onOKListener
     * @param onCancelListener
     */
    private void showTime(String title, String cancel, String ok, final ActionSheetFragment.OnOKListener onOKListener, final ActionSheetFragment.OnCancelListener onCancelListener) {
        // Opens a time-picker action sheet with the given titles; both listeners are passed
        // through unchanged.
        ActionSheetFragment.build(getSupportFragmentManager())
                .setChoice(ActionSheetFragment.CHOICE.TIME)
                .setTitle(title)
                .setOkTitle(ok)
                .setCancelTitle(cancel)
                .setOnOKListener(onOKListener)
                .setOnCancelListener(onCancelListener)
                .show();
    }

    /**
     * 更新检测
     */
    private void showAppUpdateDialog() {
        // Asks /common/version for the platform "1" release and queues an update dialog when it is
        // newer than the installed app.
        Log.d(TAG, "showAppUpdateDialog: +++++++++");
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "1");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/common/version", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                Log.d(TAG, "onSuccess: string"+string);
                UpdateModel updateModel = JsonParse.getModelValue(string, UpdateModel.class);
                updateModel.setNotificationTitle(getResources().getString(R.string.app_name));
                try {
                    Log.d(TAG, "onSuccess: "+updateModel.getVersion()+"000"+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    // The server version is compared as an integer with versionCode, not
                    // versionName: "25" against code 24 queues the dialog, and an empty version is
                    // skipped before parsing.
                    if (!updateModel.getVersion().equals("") && Integer.parseInt(updateModel.getVersion())>getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                        Log.d(TAG, "onSuccess: ------");
                        AppUpdateDialogFragment updateDialogFragment=null;
                        updateDialogFragment=AppUpdateDialogFragment.getInstance(updateModel, ParamUtils.notification_notifyupdate);
                        updateDialogFragment.setOnDialogControllerListener(new AppUpdateDialogFragment.DialogControllerListener() {
                            @Override
                            public void allow(boolean passnext) {
                                if (!passnext) {
                                    clearAllDialogs();
                                }
                            }

                            @Override
                            public void showNext() {
                                MainActivity.this.showDialog();
                            }
                        });
                        addDialog(updateDialogFragment);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                Log.d(TAG, "onError: +++++++");
            }
        });
    }

    public void addDownload(AppUpdateDialogFragment updateDialogFragment) {
        try {
            // Uses getFragmentManager rather than the support manager; any exception from show is
            // caught and printed.
            updateDialogFragment.show(getFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes that arrive before the discover tab has been opened are dropped, because
     * discoverFragment is still null.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (discoverFragment != null) {
                    discoverFragment.updateLocation(location.getLatitude(), location.getLongitude());
                    Log.d(TAG, "onReceiveLocation: " + location.getCity() + "++++++++++");
                }
            }
        }
    }

}
