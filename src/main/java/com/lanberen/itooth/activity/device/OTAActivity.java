/*
 * Runs a firmware update of the current child's Bluetooth device from one screen: it downloads an
 * update file, asks a connected device to switch into its update state, reconnects, sends the file
 * and shows progress. Control starts in onCreate and initViews, which either check permissions and
 * connect or call downloadOta. Later steps are driven by EventBus events on the main thread.
 * BLEConnectModel events react to connection changes. BLECommandModel events handle the request
 * (199), progress (301), completion (302) and error (303). The fields url, filePath, isOta and
 * timeoutSubscription, plus the shared BLEService.blestate, carry state between these callbacks.
 */
package com.lanberen.itooth.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltemex.cysmart.CommonUtils.Utils;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.BLECommandModel;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.DeviceVersionModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.myview.ProgressCircleView;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Uses inherited members (httpHelper, the permission and Bluetooth-switch listeners,
 * openBlueTooth, checkBLEPermission, closeBLEWithoutRetry), none of which is declared in this
 * class.
 */
public class OTAActivity extends BaseActivity {
    @BindView(R.id.ota_again)
    TextView ota_again;
    @BindView(R.id.ota_help)
    TextView ota_help;
    @BindView(R.id.ota_cancel)
    TextView ota_cancel;
    @BindView(R.id.ota_ok)
    TextView ota_ok;
    @BindView(R.id.ota_progress)
    ProgressCircleView ota_progress;
    @BindView(R.id.ota_progressnum)
    TextView ota_progressnum;
    @BindView(R.id.ota_state)
    TextView ota_state;
    @BindView(R.id.ota_state_otaing)
    TextView ota_state_otaing;
    /**
     * Shown while no device connection exists, and hidden again once a connection or update-state
     * event arrives.
     */
    @BindView(R.id.ota_disconn)
    TextView ota_disconn;

    /**
     * OTA地址
     */
    String url="";
    /**
     * OTA文件存储地址
     */
    String filePath;

    /**
     * Filled by findCurrentBaby from the cached "user" object; userModel is posted on EventBus
     * when the screen is left via cancel or ok.
     */
    LoginUserModel userModel;
    /**
     * Stays null when no user is cached or no child matches the current id; only the 10-second
     * reconnect runnable checks it before reading the brush address.
     */
    LoginUserModel.BabyEntity babyModel;

    /**
     * One-minute watchdog restarted on each progress event; unsubscribed on error, completion,
     * disconnect during an update, and in onDestroy.
     */
    Subscription timeoutSubscription;

    /**
     * Holds the 5-second disconnect and 10-second reconnect runnables so onDestroy can remove
     * them; the cancel and completion delays use separate Handlers that onDestroy does not clear.
     */
    Handler otaHandler=new Handler();

    /**
     * Location permissions requested before connecting, since Android requires them for Bluetooth
     * LE scanning.
     */
    String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * 是否处于OTA过程中
     */
    boolean isOta = true;

    @Override
    public int initContentView() {
        return R.layout.activity_ota;
    }

    @Override
    public String pageName() {
        return "OTAActivity";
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
        setDark(this);
        super.onCreate(savedInstanceState);
        // Keeps the screen awake so the device does not sleep mid-transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Throws if the intent has no extras; a null or empty url is later treated by downloadOta
        // as a failed download.
        url=getIntent().getExtras().getString("downloadUrl");

        // Must run before initViews, which may read babyModel's brush address.
        findCurrentBaby();
        initViews();
        setPermission(permissions, getResources().getString(R.string.permission_ble));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void checked(boolean isCheck) {

            }

            @Override
            public void grant() {
                // From Android M on, scanning also needs location services switched on; otherwise
                // the user is sent to the location settings screen with request code 1003 instead
                // of connecting.
                if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
                    if (CommonUtils.isGPSOpen(OTAActivity.this)) {
                        // 打开蓝牙
                        openBlueTooth(babyModel.getBrushAdd());
                    }
                    else {
                        showToast(getResources().getString(R.string.open_gps));
                        //运行系统设置的activity
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1003);
                    }
                }
                else {
                    // 打开蓝牙
                    openBlueTooth(babyModel.getBrushAdd());
                }
            }

            @Override
            public void delay() {
                // If permission handling is deferred, the connection is dropped without retry and
                // the screen closes.
                closeBLEWithoutRetry();
                // 关闭页面
                finish();
            }
        });

        // 设置当发生蓝牙开关状态变化时进行的操作
        setBleOpenListener(new OnBLEOpenListener() {
            @Override
            public void state(boolean isOpen) {
                // Switching Bluetooth off at any point ends the update and closes the screen.
                if (!isOpen) {
                    closeBLEWithoutRetry();
                    // 关闭页面
                    finish();
                }
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // 判断当前刷牙状态，如果已经连接，则直接开始OTA
        if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_DISCONNECTED
                ||BLEService.blestate==BLEConnectModel.BLESTATE.STATE_NOSCAN) {
            // Disconnected and not-yet-scanned both count as having no link, so the hint is shown
            // for either.
            ota_disconn.setVisibility(View.VISIBLE);
        }
        else {
            ota_disconn.setVisibility(View.GONE);
        }
        // Not-yet-scanned means no connection attempt exists, so connect first; every other state
        // starts the download immediately, and for a plain disconnected state the download
        // callback sends nothing until a connection event arrives.
        if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_NOSCAN) {
            checkBLEPermission(babyModel.getBrushAdd());
        }
        else {
            downloadOta();
        }
    }

    /**
     * 下载OTA文件
     */
    private void downloadOta() {
        if (url!=null&&!url.equals("")) {
            // Saves into the file cache; onSuccess receives the stored path, which is kept in
            // filePath for the transfer and for deletion on ok.
            httpHelper.downloadFile(url, ParamUtils.FILECACHE, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String str) {
                    // 2% marks a finished download. If the link is neither connected nor in update
                    // state, nothing is sent, and a later connection event calls downloadOta
                    // again.
                    refreshProgress(getResources().getString(R.string.ota_ing), 2);
                    filePath=str;
                    // 根据当前的蓝牙状态，发送升级请求或直接进行OTA
                    if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                        // 发送升级请求
                        sendCommand(199);

                        // Command 199 was just sent to request update mode; the matching
                        // BLECommandModel event schedules the planned disconnect and reconnect.
                        ota_state.setText(getResources().getString(R.string.ota_ing));
                    }
                    else if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_OTA) {
                        // Device is already in update state, so skip the request and send the file
                        // directly with command 300 at 5%.
                        refreshProgress(getResources().getString(R.string.ota_ing), 5);
                        // 直接OTA升级
                        sendCommandWithName(300, filePath);
                    }
                }

                @Override
                public void onError() {
                    // Failure layout: retry, cancel and help visible, ok and the in-progress label
                    // hidden; the same layout is repeated on the other failure paths.
                    refreshProgress(getResources().getString(R.string.ota_fail), 0);

                    common_callBack(false);

                    ota_again.setVisibility(View.VISIBLE);
                    ota_cancel.setVisibility(View.VISIBLE);
                    ota_help.setVisibility(View.VISIBLE);
                    ota_ok.setVisibility(View.GONE);
                    ota_state_otaing.setVisibility(View.GONE);
                }
            }, new OKHttpHelper.ProgressListener() {
                // Download progress is ignored; the bar only shows fixed steps until the device
                // reports progress.
                @Override
                public void updateprogress(int progress, long total, long current) {
                }
            });
        }
        else {
            // No download address, so fail at once without a network call.
            refreshProgress(getResources().getString(R.string.ota_fail), 0);

            common_callBack(false);

            ota_again.setVisibility(View.VISIBLE);
            ota_cancel.setVisibility(View.VISIBLE);
            ota_help.setVisibility(View.VISIBLE);
            ota_ok.setVisibility(View.GONE);
            ota_state_otaing.setVisibility(View.GONE);
        }
    }

    /**
     * 更新升级状态和进度
     * @param state
     */
    private void refreshProgress(String state, int pro) {
        // pro is a percentage 0–100; the label must stay in the "<n>%" form because
        // common_callBack strips the last character to read the number back.
        ota_state.setText(state);
        ota_progressnum.setText(pro+"%");
        ota_progress.setText("", pro);
    }

    @OnClick({R.id.ota_again, R.id.ota_cancel, R.id.ota_ok, R.id.ota_help})
    public void onClick(View view) {
        // Buttons other than ota_again leave this screen or open help; ota_again restarts the flow
        // from the current link state.
        switch (view.getId()) {
            case R.id.ota_again:
                ota_again.setVisibility(View.GONE);
                ota_cancel.setVisibility(View.GONE);
                ota_help.setVisibility(View.GONE);
                ota_ok.setVisibility(View.GONE);
                ota_state_otaing.setVisibility(View.VISIBLE);

                // No address yet, so fetch the latest version from the server before downloading.
                if (url.equals("")) {
                    getDeviceVersion();
                }
                else {
                    // With a live link or update state the file is downloaded again; with no scan
                    // yet a connection is started; a plain disconnected state only resets the
                    // buttons.
                    if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_OTA
                            ||BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                        refreshProgress(getResources().getString(R.string.ota_ing), 0);
                        downloadOta();
                    }
                    else if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_NOSCAN) {
                        refreshProgress(getResources().getString(R.string.ota_ing), 0);
                        checkBLEPermission(babyModel.getBrushAdd());
                    }
                }
                break;
            case R.id.ota_cancel:
                // Cancelling drops the link without retry, and the user model is posted one second
                // later by a Handler that outlives the finished activity.
                closeBLEWithoutRetry();
                finish();
                // 延迟1秒后发送用户数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(userModel);
                    }
                }, 1000);
                break;
            case R.id.ota_ok:
                // Success exit: post the user model right away and remove the downloaded update
                // file.
                finish();
                EventBus.getDefault().post(userModel);
                // 删除文件
                File file=new File(filePath);
                file.delete();
                break;
            case R.id.ota_help:
                // Opens the help page in WebActivity with type 1003 and the help URL from
                // resources.
                Intent intent=new Intent(this, WebActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("type", 1003);
                bundle.putString("url", getResources().getString(R.string.help_url));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取OTA文件url
     */
    private void getDeviceVersion() {
        // Asks the server for the device's latest version by brush id; a reply with result 1 and a
        // non-null version supplies the download address.
        HashMap<String, String> params=new HashMap<>();
        params.put("brushId", babyModel.getBrushId());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/device/version", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String str) {
                Log.d("DeviceInfoActivity", str);
                if (JsonParse.getResult(str)==1) {
                    DeviceVersionModel deviceVersionModel=JsonParse.getModelValue(str, DeviceVersionModel.class);
                    if (deviceVersionModel.getVersion()!=null) {
                        // 获取到新版本，开始下载
                        url=deviceVersionModel.getUrl();
                        downloadOta();
                        return;
                    }
                }
                // Any other reply, including result 1 without a version, falls through to the same
                // failure handling as a network error.
                onError();
            }

            @Override
            public void onError() {
                refreshProgress(getResources().getString(R.string.ota_fail), 0);

                common_callBack(false);

                ota_again.setVisibility(View.VISIBLE);
                ota_cancel.setVisibility(View.VISIBLE);
                ota_help.setVisibility(View.VISIBLE);
                ota_ok.setVisibility(View.GONE);
                ota_state_otaing.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 当触发蓝牙连接状态变化之后，做出不同的处理
     * @param connectModel
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEConnectModel connectModel) {
        // Every disconnect resets the stored update file names, path and bootloader state to
        // "Default" and the program row number to 0, whatever isOta is.
        if (connectModel.getBlestate()==BLEConnectModel.BLESTATE.STATE_DISCONNECTED
                ||connectModel.getBlestate()==BLEConnectModel.BLESTATE.STATE_NOSCAN) {
            Utils.setStringSharedPreference(OTAActivity.this, "PREF_OTA_FILE_ONE_NAME", "Default");
            Utils.setStringSharedPreference(OTAActivity.this, "PREF_OTA_FILE_TWO_PATH", "Default");
            Utils.setStringSharedPreference(OTAActivity.this, "PREF_OTA_FILE_TWO_NAME", "Default");
            Utils.setStringSharedPreference(OTAActivity.this, "PREF_BOOTLOADER_STATE", "Default");
            Utils.setIntSharedPreference(OTAActivity.this, "PREF_PROGRAM_ROW_NO", 0);
            // OTA过程中断开连接
            if (isOta) {
                ota_state.setText(getResources().getString(R.string.ota_fail));

                common_callBack(false);

                // 取消定时器
                if (timeoutSubscription!=null) {
                    timeoutSubscription.unsubscribe();
                }
                timeoutSubscription=null;

                ota_again.setVisibility(View.VISIBLE);
                ota_cancel.setVisibility(View.VISIBLE);
                ota_help.setVisibility(View.VISIBLE);
                ota_ok.setVisibility(View.GONE);
                ota_state_otaing.setVisibility(View.GONE);
                ota_disconn.setVisibility(View.VISIBLE);
            }
            else {
                ota_again.setVisibility(View.GONE);
                ota_cancel.setVisibility(View.GONE);
                ota_help.setVisibility(View.GONE);
                ota_ok.setVisibility(View.GONE);
                ota_disconn.setVisibility(View.GONE);
            }
        }
        else if (connectModel.getBlestate()==BLEConnectModel.BLESTATE.STATE_OTA) {
            // 开始进行OTA升级
            refreshProgress(getResources().getString(R.string.ota_ing), 5);
            ota_disconn.setVisibility(View.GONE);
            // Before the download has finished, its callback sends the file instead.
            if (filePath!=null) {
                sendCommandWithName(300, filePath);
            }
        }
        else if (connectModel.getBlestate()==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            // 已连接，重新下载OTA文件
            refreshProgress(getResources().getString(R.string.ota_ing), 0);
            ota_disconn.setVisibility(View.GONE);
            downloadOta();
        }
    }

    /**
     * 当发生发送命令时进行的操作
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final BLECommandModel command) {
        // 升级命令
        if (199==command.getCommand()) {
            // Clears isOta so the disconnect at 5 seconds is not shown as failure; the run at 10
            // seconds sets it back, forces the no-scan state and reconnects through
            // checkBLEPermission.
            ota_state.setText(getResources().getString(R.string.ota_ing));

            isOta=false;
            // 5秒后断开连接
            otaHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeBLEWithoutRetry();
                }
            }, 5*1000);

            // 10秒钟后进行重连
            otaHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新进行连接
                    if (babyModel!=null) {
                        // 标志换回来
                        isOta=true;
                        BLEService.blestate=BLEConnectModel.BLESTATE.STATE_NOSCAN;
                        ota_state.setText(getResources().getString(R.string.ota_ing));

                        checkBLEPermission(babyModel.getBrushAdd());
                    }
                }
            }, 10*1000);
        }
        // 升级进度
        else if (301==command.getCommand()) {
            // 将设备传回的进度映射到5%-95%
            refreshProgress(getResources().getString(R.string.ota_ing), Integer.parseInt(command.getValue())*90/100+5);

            // 取消前面一个定时器
            if (timeoutSubscription!=null) {
                timeoutSubscription.unsubscribe();
            }
            // 开始超时定时器
            timeoutSubscription=Observable.timer(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    ota_state.setText(getResources().getString(R.string.ota_fail));

                    ota_again.setVisibility(View.VISIBLE);
                    ota_cancel.setVisibility(View.VISIBLE);
                    ota_help.setVisibility(View.VISIBLE);
                    ota_ok.setVisibility(View.GONE);
                    ota_state_otaing.setVisibility(View.GONE);

                    timeoutSubscription=null;
                }
            });
        }
        // 升级错误，异常的状态
        else if (303==command.getCommand()) {
            // Device reported an update error: report failure, stop the watchdog and show the
            // retry layout.
            ota_state.setText(getResources().getString(R.string.ota_fail));

            common_callBack(false);

            // 取消定时器
            if (timeoutSubscription!=null) {
                timeoutSubscription.unsubscribe();
            }
            timeoutSubscription=null;

            ota_again.setVisibility(View.VISIBLE);
            ota_cancel.setVisibility(View.VISIBLE);
            ota_help.setVisibility(View.VISIBLE);
            ota_ok.setVisibility(View.GONE);
            ota_state_otaing.setVisibility(View.GONE);
        }
        // 升级完毕
        else if (302==command.getCommand()) {
            // isOta is cleared first so the link closed below is not handled as a failed update.
            isOta = false;

            // 断开蓝牙连接，并直接进度100%
            ota_state.setText(getResources().getString(R.string.ota_ing));

            common_callBack(true);

            // 取消定时器
            if (timeoutSubscription!=null) {
                timeoutSubscription.unsubscribe();
            }
            timeoutSubscription=null;

            closeBLEWithoutRetry();

            // 定时6秒，等待资源释放掉
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // UI更新完成状态
                    BLEService.blestate = BLEConnectModel.BLESTATE.STATE_NOSCAN;
                    refreshProgress(getResources().getString(R.string.ota_ing), 100);
                    ota_again.setVisibility(View.GONE);
                    ota_cancel.setVisibility(View.GONE);
                    ota_help.setVisibility(View.GONE);
                    ota_ok.setVisibility(View.VISIBLE);
                    ota_state_otaing.setVisibility(View.GONE);
                }
            }, 6*1000);
        }
    }

    /**
     * 成功或失败时统一回调
     * @param result
     */
    private void common_callBack(boolean result) {
        // Builds a report from the cached "infoversion" (or a placeholder when absent) and the
        // "newVersion" extra, for example old to new plus success or failure.
        String message="["+(ACache.get(this).getAsString("infoversion")==null?"未知版本":ACache.get(this).getAsString("infoversion"))+"]升级到["+getIntent().getExtras().getString("newVersion")+"]"
                +",升级["+(!result?"失败":"成功")+"]";
        if (!result) {
            // Appends the last shown percentage without its "%" sign, e.g. "34%" becomes "34".
            message += ",失败进度["+ota_progressnum.getText().toString().substring(0, ota_progressnum.getText().toString().length()-1)+"]";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "1");
        params.put("message", message);
        // Sent with no listener, so the outcome of the report is not checked.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/common/callBack" , params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, null);
    }

    /**
     * 找到当前处于哪个宝贝状态
     */
    private void findCurrentBaby() {
        // 获取上次的宝贝数据
        userModel=(LoginUserModel)(ACache.get(this).getAsObject("user")==null?null:ACache.get(this).getAsObject("user"));
        if (userModel!=null) {
            String babyId=userModel.getUser().getCurrentBabyId();
            // Scans every child without stopping, so with duplicate ids the last match wins.
            for (int i=0;i<userModel.getBaby().size();i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    this.babyModel=userModel.getBaby().get(i);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending version request and removes the 5- and 10-second runnables so they
        // cannot act after the screen is gone.
        httpHelper.cancel(ParamUtils.URL + "/device/version");
        otaHandler.removeCallbacksAndMessages(null);

        // 取消定时器
        if (timeoutSubscription!=null) {
            timeoutSubscription.unsubscribe();
        }
        timeoutSubscription=null;
    }

    /**
     * Back is swallowed, so the screen can only be left through cancel, ok, or the permission and
     * Bluetooth-off handlers.
     */
    @Override
    public void onBackPressed() {
    }
}
