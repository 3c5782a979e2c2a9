/*
 * Drives the home screen: it fills the baby's name, level, avatar, tooth view, three progress
 * circles and growth task from the cached user, shows the toothbrush's Bluetooth state in the
 * header, and moves brushing records from the brush to the server. Lifecycle callbacks and
 * EventBus events both lead to findCurrentBaby and then initViews, which rebuild the screen from
 * the cache. A pull-down refresh while connected sends data commands through MainActivity. The
 * replies arrive as BLECommandModel events and are collected in allUploads. After a quiet period
 * ayncSave posts them, and its success calls getBrushData to refresh and re-cache the baby. State
 * is shared with other code through the static BLEService.blestate and ParamUtils.isUploadBLE, and
 * a throttled refreshSubscriber built in onActivityCreated turns refresh requests into permission
 * and connection checks.
 */
package com.lanberen.itooth.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.baby.BabyRangeActivity;
import com.lanberen.itooth.activity.baby.BabySwitchActivity;
import com.lanberen.itooth.activity.baby.GradeActivity;
import com.lanberen.itooth.activity.baby.GrowupActivity;
import com.lanberen.itooth.activity.baby.MyTeethInfoActivity;
import com.lanberen.itooth.activity.device.DeviceInfoActivity;
import com.lanberen.itooth.activity.device.ScanDeviceActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.bluetooth.BLEUtils;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.GsonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.BLEAdapterStateModel;
import com.lanberen.itooth.model.BLECommandModel;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.DeviceVersionModel;
import com.lanberen.itooth.model.GrowupModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.TeethInfoModel;
import com.lanberen.itooth.myview.ProgressCircleView;
import com.lanberen.itooth.myview.TeethView;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Every screen update runs on the main thread: event handlers are declared MainThread and all
 * timers observe on AndroidSchedulers.mainThread(), so the view fields below are only touched
 * there.
 */
public class IndexFragment extends BaseFragment {

    private static final String TAG = "IndexFragment";

    @BindView(R.id.frag_index_nav_top)
    View frag_index_nav_top;
    @BindView(R.id.index_frag_sv)
    ScrollView index_frag_sv;
    @BindView(R.id.index_frag_swipy)
    SwipyRefreshLayout index_frag_swipy;

    // 蓝牙状态
    @BindView(R.id.index_frag_search)
    ImageView index_frag_search;
    @BindView(R.id.index_frag_search_text)
    TextView index_frag_search_text;
    @BindView(R.id.index_frag_rank)
    ImageView index_frag_rank;
    @BindView(R.id.index_frag_avatar)
    SimpleDraweeView index_frag_avatar;
    @BindView(R.id.index_frag_name)
    TextView index_frag_name;
    @BindView(R.id.index_frag_level)
    TextView index_frag_level;

    @BindView(R.id.index_frag_nologin_layout)
    LinearLayout index_frag_nologin_layout;
    @BindView(R.id.index_frag_teeehview)
    TeethView index_frag_teeehview;

    // 刷牙次数、健康度、准确度
    @BindView(R.id.index_frag_progress_left)
    ProgressCircleView index_frag_progress_left;
    @BindView(R.id.index_frag_progress_middle)
    ProgressCircleView index_frag_progress_middle;
    @BindView(R.id.index_frag_progress_right)
    ProgressCircleView index_frag_progress_right;

    // 成长卡片
    @BindView(R.id.index_frag_growup_num)
    TextView index_frag_growup_num;
    @BindView(R.id.index_frag_growup_pb)
    ProgressBar index_frag_growup_pb;
    @BindView(R.id.index_frag_growup_desp)
    TextView index_frag_growup_desp;
    @BindView(R.id.index_frag_growup_add)
    ImageView index_frag_growup_add;
    @BindView(R.id.index_frag_growup_finishdesp)
    TextView index_frag_growup_finishdesp;
    @BindView(R.id.index_frag_growup_arror)
    ImageView index_frag_growup_arror;

    /**
     * Reloaded from the ACache "user" entry by findCurrentBaby; null means nobody is logged in,
     * and most click targets check it before navigating.
     */
    LoginUserModel userModel;

    /**
     * The entry of userModel's baby list whose id equals the user's current baby id. It is set to
     * null only when userModel is null; if no id matches, it keeps its previous value.
     */
    LoginUserModel.BabyEntity babyModel;

    /**
     * Holds one JSON string per record received from the brush. ayncSave joins them with '#' and
     * clears the list when its request starts.
     */
    ArrayList<String> allUploads;
    /**
     * Date of the last load as "yyyy-MM-dd"; it stays empty until a baby is loaded, and
     * onHiddenChanged compares it with today to decide whether to refetch.
     */
    String lastTime = "";

    // 上传等待
    Subscription getUploadignal;
    // 指令间隔
    Subscription commandSubscription;
    // 动画
    Subscription animSubscription;

    @Override
    public String pageName() {
        return TAG;
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_index;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The list must exist before any event arrives, because BLECommandModel replies append to
        // it as soon as registration below is done.
        super.onViewCreated(view, savedInstanceState);

        allUploads = new ArrayList<>();

        ((MainActivity) getActivity()).openBLEPermission();

        // babyModel has to be resolved first, since initViews branches on it and changeState needs
        // the views it sets up.
        findCurrentBaby();
        initViews();

        // Registration here is paired with unregister in onDestroyView, so the onEventMainThread
        // handlers only fire while the view exists.
        EventBus.getDefault().register(this);

        // 已连接时获取固件信息，升级状态时展示固件弹窗
        if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            // 获取固件相关信息
            getFirmwareInfo();
        }
        else if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_OTA) {
            // In the firmware-upgrade state no info is requested; the version dialog is shown
            // straight away instead.
            showFirmwareDialog();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observable.create stores the subscriber as soon as subscribe below runs, which happens
        // synchronously here. Every later refreshSubscriber.onNext therefore depends on this
        // method having run first. throttleFirst lets one request through and drops others for
        // 1500 ms; requests at 0, 800 and 1600 ms yield two actions, at 0 and 1600 ms.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                refreshSubscriber = subscriber;
            }
        }).throttleFirst(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                CommonUtils.log("收到刷新请求");
                Log.d(TAG, "onActivityCreated:收到刷新请求 ");
                // Only a baby with a stored brush address leads to a permission check, and that
                // address is what MainActivity is asked to connect to.
                if (babyModel!=null && !TextUtils.isEmpty(babyModel.getBrushAdd())) {
                    ((MainActivity) getActivity()).checkBLEPermission(babyModel.getBrushAdd());
                }
            }
        });

        // With a brush address, a refresh is requested only when the service is not running or is
        // running without scanning; other states, such as connected or connecting, are left alone.
        if (babyModel!=null) {
            if (!TextUtils.isEmpty(babyModel.getBrushAdd())) {
                if (!CommonUtils.isServiceWorked(getActivity(), "com.lanberen.itooth.bluetooth.BLEService")) {
                    CommonUtils.log("服务没有，进行绑定");
                    Log.d(TAG, "onActivityCreated:服务没有，进行绑定 ");
                    refreshSubscriber.onNext(this);
                }
                else if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_NOSCAN) {
                    CommonUtils.log("服务已存在，未连接，进行绑定");
                    Log.d(TAG, "onActivityCreated:服务已存在，未连接，进行绑定 ");
                    refreshSubscriber.onNext(this);
                }
            }
            else {
                // With no brush address MainActivity shows its hints instead, guarded so a
                // detached fragment does not call into a missing activity.
                if (getActivity()!=null && isAdded()) {
                    ((MainActivity) getActivity()).showLoginPoints();
                }
            }
            // Set only when a baby exists, so a logged-out session never triggers the date check
            // in onHiddenChanged.
            lastTime = CommonUtils.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        }
    }

    /**
     * Entry point of the throttled stream above; the value passed to onNext is ignored by the
     * action.
     */
    Subscriber refreshSubscriber;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again rebuilds the screen from the cache, since other screens may have
        // switched babies or changed data meanwhile.
        if (!hidden) {
            findCurrentBaby();
            initViews();

            // Brush data is refetched only after the calendar day changes, so the daily brushing
            // count shown on the left circle resets; an empty lastTime skips this.
            if (!lastTime.equals("") && !lastTime.equals(CommonUtils.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                getBrushData();
            }

            ((MainActivity) getActivity()).openBLEPermission();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each subscription is cancelled and cleared so that no timer fires against views that no
        // longer exist.
        if (animSubscription!=null) {
            animSubscription.unsubscribe();
            animSubscription = null;
        }
        if (updateSubscription!=null) {
            updateSubscription.unsubscribe();
            updateSubscription = null;
        }
        if (getUploadignal!=null) {
            getUploadignal.unsubscribe();
            getUploadignal = null;
            // The upload flag is reset only here, when the 5-second upload wait was still pending;
            // otherwise it is left as the timers last set it.
            ParamUtils.isUploadBLE = false;
        }
        if (commandSubscription!=null) {
            commandSubscription.unsubscribe();
            commandSubscription = null;
        }
        // Unsubscribing the three firmware-info subscribers ends the zip built in getFirmwareInfo,
        // so late replies no longer reach it.
        if (subscriber_battery!=null) {
            subscriber_battery.unsubscribe();
            subscriber_battery = null;
        }
        if (subscriber_cpuid!=null) {
            subscriber_cpuid.unsubscribe();
            subscriber_cpuid = null;
        }
        if (subscriber_infoversion!=null) {
            subscriber_infoversion.unsubscribe();
            subscriber_infoversion = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Walks the cached baby list and takes the first entry whose babyId equals the user's
     * currentBabyId. A non-empty brush address is also copied to MainActivity.scanName, so the
     * activity scans for that brush.
     */
    private void findCurrentBaby() {
        // The cached "user" object is null before login or after logout, and then babyModel is
        // cleared.
        userModel = ACache.get(getActivity()).getAsObject("user")==null?null:
                (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        // Clearing babyModel here is what makes initViews fall back to the logged-out layout.
        if (userModel==null) {
            babyModel = null;
        }
        if (userModel!=null) {
            String babyId = userModel.getUser().getCurrentBabyId();
            for (int i=0;i<userModel.getBaby().size();i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    babyModel = userModel.getBaby().get(i);

                    // An empty or null address is not copied, leaving any previous scanName in
                    // place.
                    if (babyModel!=null && babyModel.getBrushAdd()!=null && !babyModel.getBrushAdd().equals("")) {
                        ((MainActivity) getActivity()).scanName = babyModel.getBrushAdd();
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Fills every header and card view from babyModel, or from fixed sample values when nobody is
     * logged in, and installs the pull-down listener. It is called again after every data or user
     * change, so each call rebuilds the whole screen.
     */
    private void initViews() {
        frag_index_nav_top.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        ((MainActivity) getActivity()).adjustStatusBar(frag_index_nav_top);

        // The ranking button is shown only when the app language is "zh"; any other language hides
        // it.
        if (CommonUtils.getAppLanguage(getActivity()).equals("zh")) {
            index_frag_rank.setVisibility(View.VISIBLE);
        }
        else {
            index_frag_rank.setVisibility(View.GONE);
        }

        if (babyModel!=null) {
            index_frag_name.setText(babyModel.getName());
            index_frag_level.setText("Lv." + babyModel.getLevel());
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(babyModel.getHeadurl())).setAutoPlayAnimations(true).build();
            index_frag_avatar.setController(draweeController);
            index_frag_teeehview.setTeethModels(babyModel.getData());

            // 登录相关数值
            index_frag_progress_left.setText(babyModel.getBrushTimes() + "", babyModel.getBrushTimes() * 100 / 3);
            // The left circle above gets brushTimes*100/3 as progress, so three brushings fill it:
            // 2 gives 66 by integer division, and counts above 3 give more than 100. Health and
            // accuracy are used directly as both label and progress.
            index_frag_progress_middle.setText(babyModel.getHealth() + "", babyModel.getHealth());
            index_frag_progress_right.setText(babyModel.getAccuracy() + "", babyModel.getAccuracy());

            index_frag_sv.setEnabled(false);
            index_frag_nologin_layout.setVisibility(View.GONE);
            index_frag_teeehview.setVisibility(View.VISIBLE);

            // Target 0 means no task, shown as the add prompt (type 2). Target equal to current
            // shows the completion text (type 4). Otherwise type 3 shows "currt/target" with
            // percent currt*100/target, for example 3/4 gives 75. Testing target 0 first keeps the
            // division from running with a zero divisor.
            LoginUserModel.BabyEntity.TaskEntity taskEntity = babyModel.getTask();
            if (taskEntity.getTarget()==0) {
                updateGrowupInfo(2, "", 0);
            }
            else if (taskEntity.getTarget()!=0 && taskEntity.getTarget()==taskEntity.getCurrt()) {
                updateGrowupInfo(4, getResources().getString(R.string.index_growup_comp_left) + taskEntity.getCurrt() + "/" + taskEntity.getTarget() + getResources().getString(R.string.index_growup_comp_right), 0);
            }
            else if (taskEntity.getTarget()!=0 && taskEntity.getTarget()!=taskEntity.getCurrt()) {
                updateGrowupInfo(3, taskEntity.getCurrt() + "/" +taskEntity.getTarget(), taskEntity.getCurrt() * 100 / taskEntity.getTarget());
            }

            // The header icon and text are taken from the service's static state, so the screen
            // matches a connection made while it was hidden.
            changeState(BLEService.blestate);
        }
        else {
            // Logged out: a bundled resource is used as the avatar and sample numbers fill the
            // cards, with the tooth view hidden.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("res:///2130903063")).setAutoPlayAnimations(true).build();
            index_frag_avatar.setController(draweeController);

            // 登录之前相关数值，显示默认数值
            index_frag_progress_left.setText("2", 2 * 100 / 3);
            // Sample values only; the left circle above shows 2 of 3 brushings, that is 2*100/3 =
            // 66 by integer division.
            index_frag_progress_middle.setText("86", 86);
            index_frag_progress_right.setText("70", 70);

            index_frag_nologin_layout.setVisibility(View.VISIBLE);
            index_frag_teeehview.setVisibility(View.INVISIBLE);

            // 默认显示数值
            updateGrowupInfo(3, "15/20", 75);
        }

        // 下拉刷新
        index_frag_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Without a baby or brush address nothing can sync. The toast appears only when
                // Bluetooth is present and switched on; in either case the spinner is stopped and
                // the method returns.
                if (babyModel==null || TextUtils.isEmpty(babyModel.getBrushAdd())) {
                    if (BLEUtils.checkBluetoothAvaliable(getActivity()) && BLEUtils.checkBluetoothOpen(getActivity())) {
                        showToast("蓝牙未开启或牙刷未连接");
                        index_frag_swipy.setRefreshing(false);
                        Log.d(TAG, "onRefresh: ++++++++");
                        return;
                    }
                    index_frag_swipy.setRefreshing(false);
                    return;
                }

                // Not scanning: request a reconnect through the throttled stream. Connected: start
                // the upload and also post what is already collected. That branch returns without
                // stopping the spinner, leaving it to the upload timers and callbacks. Upgrade
                // state: show the firmware dialog.
                if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_NOSCAN) {
                    Log.d(TAG, "onRefresh: ++++79546");
                    CommonUtils.log("下拉绑定");
                    // Inside the listener, this is the refresh listener, not the fragment; the
                    // throttled action ignores the value anyway.
                    refreshSubscriber.onNext(this);
                }
                else if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                    Log.d(TAG, "onRefresh: +++7777+");
                    uploadData();
                    ayncSave();
                    return;
                }
                else if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_OTA) {
                    Log.d(TAG, "onRefresh: ++++8888888");
                    showFirmwareDialog();
                }
                // Every path that reaches this line, including connecting and scanning states,
                // ends the spinner at once.
                index_frag_swipy.setRefreshing(false);
            }
        });
    }

    /**
     * Switches the growth card between three layouts: 3 shows count text and progress bar, 4 shows
     * the finished text with an arrow, and 2 shows the add icon. Any other type leaves the views
     * unchanged, and text and progress are ignored for type 2.
     */
    private void updateGrowupInfo(int type, String text, int progress) {
        if (type==3) {
            index_frag_growup_desp.setVisibility(View.VISIBLE);
            index_frag_growup_add.setVisibility(View.GONE);
            index_frag_growup_num.setVisibility(View.VISIBLE);
            index_frag_growup_num.setText(text);
            index_frag_growup_pb.setVisibility(View.VISIBLE);
            index_frag_growup_pb.setProgress(progress);
            index_frag_growup_finishdesp.setVisibility(View.GONE);
            index_frag_growup_arror.setVisibility(View.GONE);
        }
        else if (type==4) {
            index_frag_growup_desp.setVisibility(View.GONE);
            index_frag_growup_add.setVisibility(View.GONE);
            index_frag_growup_num.setVisibility(View.GONE);
            index_frag_growup_pb.setVisibility(View.GONE);
            index_frag_growup_finishdesp.setVisibility(View.VISIBLE);
            index_frag_growup_finishdesp.setText(text);
            index_frag_growup_arror.setVisibility(View.VISIBLE);
        }
        else if (type==2) {
            index_frag_growup_desp.setVisibility(View.VISIBLE);
            index_frag_growup_add.setVisibility(View.VISIBLE);
            index_frag_growup_num.setVisibility(View.GONE);
            index_frag_growup_pb.setVisibility(View.GONE);
            index_frag_growup_finishdesp.setVisibility(View.GONE);
            index_frag_growup_arror.setVisibility(View.GONE);
        }
    }

    /**
     * Most targets do nothing until a user or baby is loaded; only the login prompt works while
     * logged out.
     */
    @OnClick({R.id.index_frag_search, R.id.index_frag_levellayout, R.id.index_frag_growup_layout, R.id.index_frag_progress_left,
            R.id.index_frag_progress_middle, R.id.index_frag_progress_right,
            R.id.index_frag_nologin, R.id.index_frag_rank, R.id.index_frag_avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.index_frag_search:
                // The device button opens device info when a brush address is stored and the scan
                // screen otherwise, but only in the connected, disconnected or not-scanning
                // states. While connecting, scanning or upgrading it does nothing.
                if (userModel!=null && (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED || BLEService.blestate==BLEConnectModel.BLESTATE.STATE_DISCONNECTED ||
                        BLEService.blestate==BLEConnectModel.BLESTATE.STATE_NOSCAN)) {
                    if (babyModel!=null && babyModel.getBrushAdd()!=null && !babyModel.getBrushAdd().equals("")) {
                        startActivity(new Intent(getActivity(), DeviceInfoActivity.class));
                    }
                    else {
                        startActivity(new Intent(getActivity(), ScanDeviceActivity.class));
                    }
                }
                break;
            case R.id.index_frag_rank:
                if (userModel!=null) {
                    startActivity(new Intent(getActivity(), BabyRangeActivity.class));
                }
                break;
            case R.id.index_frag_avatar:
                if (userModel!=null) {
                    startActivity(new Intent(getActivity(), BabySwitchActivity.class));
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            case R.id.index_frag_levellayout:
                if (babyModel!=null) {
                    startActivity(new Intent(getActivity(), GradeActivity.class));
                }
                break;
            case R.id.index_frag_growup_layout:
                if (babyModel!=null) {
                    Intent intent = new Intent(getActivity(), GrowupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("babyId", babyModel.getBabyId());
                    // userModel is non-null here, because findCurrentBaby clears babyModel
                    // whenever userModel is null.
                    bundle.putString("userToken", userModel.getUser().getUserToken());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // The three circles open the same activity with positions 0, 1 and 2, in left-to-right
            // order.
            case R.id.index_frag_progress_left:
                if (userModel!=null) {
                    Intent intent = new Intent(getActivity(), MyTeethInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.index_frag_progress_middle:
                if (userModel!=null) {
                    Intent intent = new Intent(getActivity(), MyTeethInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.index_frag_progress_right:
                if (userModel!=null) {
                    Intent intent = new Intent(getActivity(), MyTeethInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // The only action that needs no login state.
            case R.id.index_frag_nologin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    /**
     * 接收到任务更新
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(GrowupModel model) {
        // A task change only needs the cached data reloaded; no Bluetooth action follows.
        findCurrentBaby();
        initViews();
    }

    /**
     * 接收到用户信息更新
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(LoginUserModel model) {
        // After the cache is reread, a reconnect is requested only when the event carries a user
        // and the current baby has a brush address. getBrushData also calls this handler with a
        // newly constructed model.
        findCurrentBaby();
        initViews();
        if (model.getUser()!=null && babyModel!=null && !TextUtils.isEmpty(babyModel.getBrushAdd())) {
            CommonUtils.log("重新绑定牙刷刷新");
            refreshSubscriber.onNext(this);
        }
    }

    /**
     * Set on each getFirmwareInfo call and cleared after the first combined reply, so the firmware
     * dialog and automatic upload happen at most once per call.
     */
    boolean isCanOTAShow = false;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLECommandModel model) {
        // Commands 179 and 188 answer the data request with a JSON body whose data.total gives the
        // number of stored records. The pending 5-second wait from uploadData is cancelled first,
        // because a reply has arrived.
        if (model.getCommand()==179 || model.getCommand()==188) {
            Log.d(TAG, "onEventMainThread: ++++888888");
            // 收到该命令后，重置上传等待
            if (getUploadignal != null && !getUploadignal.isUnsubscribed()) {
                getUploadignal.unsubscribe();
                getUploadignal = null;
            }
            try {
                JSONObject json = new JSONObject(model.getValue());
                json = json.getJSONObject("data");
                int total = json.getInt("total");
                Log.d(TAG, "onEventMainThread: ++++" + total);
                // 判断是否有需要上传的数据
                if (total != 0) {
                    ParamUtils.isUploadBLE = true;
                    if (model.getCommand()==188) {
                        Log.d(TAG, "onEventMainThread: ++++88887788");
                        ((MainActivity) getActivity()).sendCommandWidthValue(180, "0");
                    }
                    getUploadignal = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Log.d(TAG, "onEventMainThread: ++++9999");
                            ParamUtils.isUploadBLE = false;
                            index_frag_swipy.setRefreshing(false);
                            getUploadignal = null;
                        }
                    });
                } else {
                    Log.d(TAG, "onEventMainThread: ++++9999");
                    ParamUtils.isUploadBLE = false;
                    index_frag_swipy.setRefreshing(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ParamUtils.isUploadBLE = false;
                index_frag_swipy.setRefreshing(false);
            }
        }
        else if (model.getCommand()==243 || model.getCommand()==180) {
            // 如果正在上传，则将timer停止
            if (getUploadignal != null && !getUploadignal.isUnsubscribed()) {
                getUploadignal.unsubscribe();
                getUploadignal = null;
            }
            // Records are accepted only while the upload flag is set, so replies outside a
            // requested upload are dropped.
            synchronized (IndexFragment.class) {
                if (ParamUtils.isUploadBLE) {
                    if (updateSubscription!=null) {
                        updateSubscription.unsubscribe();
                        updateSubscription = null;
                    }
                    if (model.getCommand()==180) {
                        // For 180 only a result of 1 is stored, and the next record is then
                        // requested by sending 180 with this record's serial; the brush is polled
                        // one record at a time.
                        if (JsonParse.getResult(model.getValue())==1) {
                            // 获取该条数据
                            TeethInfoModel teethInfoModel = JsonParse.getModelValue(model.getValue(), TeethInfoModel.class);
                            // 修改存储时间
                            teethInfoModel.setTime(teethInfoModel.getTime()+"000");

                            // The time field gets "000" appended as text, which turns seconds into
                            // milliseconds: "123" becomes "123000".
                            allUploads.add(GsonUtils.getGson().toJson(teethInfoModel));
                            ((MainActivity) getActivity()).sendCommandWidthValue(180, ""+teethInfoModel.getSerial());
                        }
                    }
                    else {
                        // 获取该条数据
                        TeethInfoModel teethInfoModel = JsonParse.getModelValue(model.getValue(), TeethInfoModel.class);

                        // Same seconds-to-milliseconds suffix for 243 records, which are stored
                        // without requesting another record.
                        teethInfoModel.setTime(teethInfoModel.getTime() + "000");

                        allUploads.add(GsonUtils.getGson().toJson(teethInfoModel));
                    }
                    // When this timer fires it clears the flag and posts everything in allUploads
                    // in one request.
                    updateSubscription = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            ParamUtils.isUploadBLE = false;
                            index_frag_swipy.setRefreshing(false);
                            updateSubscription = null;

                            ayncSave();
                        }
                    });
                }
            }
        }
        // 电量获取
        else if (model.getCommand()==106) {
            // parseInt throws if the value is not an integer. The onNext on the next line needs
            // getFirmwareInfo to have stored the subscriber first, as do the two branches below.
            battery = Integer.parseInt(model.getValue());
            subscriber_battery.onNext(true);
        }
        // CPUID获取
        else if (model.getCommand()==113) {
            cpuid = model.getValue();
            subscriber_cpuid.onNext(true);
        }
        // 信息版本获取
        else if (model.getCommand()==109) {
            infoversion = model.getValue();
            // The version is cached under "infoversion" as well as kept in the field that
            // uploadData and the firmware dialog read.
            ACache.get(getActivity()).put("infoversion", infoversion);
            subscriber_infoversion.onNext(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEConnectModel model) {
        // The header is updated for every state before the state-specific steps below.
        changeState(model.getBlestate());
        if (model.getBlestate()== BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            // 设置左右手、版本号信息
            commandSubscription = Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (babyModel!=null && !TextUtils.isEmpty(babyModel.getBrushAdd())) {
                        ((MainActivity) getActivity()).sendCommandWidthValue(168, "" + babyModel.getHand());
                        CommonUtils.log("设置左右手:" + babyModel.getHand());

                        getFirmwareInfo();
                    }
                }
            });
        }
        // 固件升级状态下展示固件弹窗
        if (model.getBlestate()== BLEConnectModel.BLESTATE.STATE_OTA
                && babyModel!=null && !TextUtils.isEmpty(babyModel.getBrushAdd())) {
            if (!((MainActivity) getActivity()).isPause) {
                showFirmwareDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEAdapterStateModel model) {
        // Only the off and on adapter states change the text; turning-on and turning-off states
        // are ignored.
        switch (model.getState()) {
            case BluetoothAdapter.STATE_OFF:
                index_frag_search_text.setText(getResources().getString(R.string.main_turnoff));
                break;
            case BluetoothAdapter.STATE_ON:
                index_frag_search_text.setText(getResources().getString(R.string.main_disconn));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DeviceVersionModel model) {
        // A version change triggers a fresh firmware info read after two seconds; this timer is
        // not stored, so onDestroyView does not cancel it.
        Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                getFirmwareInfo();
            }
        });
    }

    /**
     * Maps the connection state onto the header. Connected and upgrading show the connected icon.
     * Connecting and scanning blink. Disconnected, not-scanning and cancelled show the
     * disconnected icon with text depending on the adapter. Any other state just clears the text.
     */
    private void changeState(BLEConnectModel.BLESTATE blestate) {
        if (blestate== BLEConnectModel.BLESTATE.STATE_CONNECTED ||
                blestate==BLEConnectModel.BLESTATE.STATE_OTA) {
            if (animSubscription!=null) {
                animSubscription.unsubscribe();
                animSubscription = null;
            }
            index_frag_search.setImageResource(R.mipmap.ic_bluetooth_conn);
            index_frag_search_text.setText(getResources().getString(R.string.main_conn));
        }
        else if (blestate==BLEConnectModel.BLESTATE.STATE_CONNECTING ||
                blestate==BLEConnectModel.BLESTATE.STATE_SCAN) {
            if (animSubscription!=null) {
                animSubscription.unsubscribe();
                animSubscription = null;
            }
            // Ticks every 200 ms from 0: even ticks show the first blinking icon and odd ticks the
            // second, so each icon lasts 200 ms. The old animation is always cancelled first, so
            // two never overlap.
            animSubscription = Observable.interval(0, 200, TimeUnit.MILLISECONDS).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (aLong%2==0) {
                        index_frag_search.setImageResource(R.mipmap.ic_bluetooth_conning1);
                    }
                    else {
                        index_frag_search.setImageResource(R.mipmap.ic_bluetooth_conning2);
                    }
                    index_frag_search_text.setText("");
                }
            });
            index_frag_search_text.setText("");
        }
        else if (blestate==BLEConnectModel.BLESTATE.STATE_DISCONNECTED ||
                blestate==BLEConnectModel.BLESTATE.STATE_NOSCAN ||
                blestate==BLEConnectModel.BLESTATE.STATE_CANCELSCAN) {
            if (animSubscription!=null) {
                animSubscription.unsubscribe();
                animSubscription = null;
            }
            index_frag_search.setImageResource(R.mipmap.ic_bluetooth_noconn);
            // The text separates "Bluetooth off or unavailable" from "on but not connected".
            if (BLEUtils.checkBluetoothAvaliable(getActivity()) && BLEUtils.checkBluetoothOpen(getActivity())) {
                index_frag_search_text.setText(getResources().getString(R.string.main_disconn));
            }
            else {
                index_frag_search_text.setText(getResources().getString(R.string.main_turnoff));
            }
            // Losing the connection ends any pull-down spinner still running.
            index_frag_swipy.setRefreshing(false);
        }
        else {
            index_frag_search_text.setText("");
        }
    }

    /**
     * 上传数据，请求最新数据信息
     */
    private void uploadData() {
        // Runs only when connected and no upload is in progress. Setting the flag first blocks a
        // second request until a reply or a timer clears it.
        if (BLEService.blestate== BLEConnectModel.BLESTATE.STATE_CONNECTED && !ParamUtils.isUploadBLE) {
            ParamUtils.isUploadBLE = true;
            index_frag_swipy.setRefreshing(true);
            if (getActivity()!=null && isAdded()) {
                ((MainActivity) getActivity()).sendCommand(161);
                // 根据固件版本是否为1.3.0以上选择数据指令
                if (((MainActivity) getActivity()).checkNewVersion("1.3.0", infoversion)) {
                    ((MainActivity) getActivity()).sendCommand(188);
                }
                else {
                    ((MainActivity) getActivity()).sendCommand(179);
                }
            }
            // The 5-second timer ends the upload if neither 179 nor 188 answers; that reply
            // handler cancels it.
            if (getUploadignal == null) {
                getUploadignal = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        ParamUtils.isUploadBLE = false;
                        index_frag_swipy.setRefreshing(false);
                        getUploadignal = null;
                    }
                });
            }
        }
    }

    /**
     * The 3-second timer restarted by each incoming record; it triggers ayncSave when it fires.
     */
    Subscription updateSubscription;

    /**
     * 向服务器端上传数据
     */
    private void ayncSave() {
        // Any earlier request to the same URL is cancelled first, so only the newest save is in
        // flight.
        if (babyModel!=null) {
            httpHelper.cancel(ParamUtils.URL + "/brushteeth/ayncSave");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("babyId", babyModel.getBabyId());
            params.put("userToken", userModel.getUser().getUserToken());
            String temp = "";
            // Records are joined with '#' between them and none after the last: ["a","b","c"]
            // gives "a#b#c", and an empty list sends "".
            for (int i = 0; i < allUploads.size(); i++) {
                temp += (i == allUploads.size() - 1) ? allUploads.get(i) : allUploads.get(i) + "#";
            }
            params.put("data", temp);
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/brushteeth/ayncSave", params,
                    CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), new OKHttpHelper.StartListener() {
                        @Override
                        public void onStart() {
                            // The list is cleared when the request starts, not on success, so
                            // records that fail to upload are not resent, and records arriving
                            // after the start wait for the next save.
                            allUploads.clear();
                        }
                    }, new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String string) {
                            // On success the brush is sent 185 and the spinner stops while
                            // attached. Fresh brush data is then fetched to refresh the screen.
                            Log.d(TAG, "同步数据成功");
                            if (getActivity()!=null && isAdded()) {
                                showToast(getResources().getString(R.string.index_sync_success));
                                ((MainActivity) getActivity()).sendCommand(185);
                                index_frag_swipy.setRefreshing(false);
                            }

                            getBrushData();
                        }

                        @Override
                        public void onError() {
                            Log.d(TAG, "同步数据失败");
                            if (getActivity()!=null && isAdded()) {
                                showToast(getResources().getString(R.string.index_sync_fail));
                            }
                            index_frag_swipy.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Set by the Observable.create callbacks in getFirmwareInfo and fed by the 106, 113 and 109
     * reply branches.
     */
    Subscriber subscriber_battery;
    Subscriber subscriber_cpuid;
    Subscriber subscriber_infoversion;
    String cpuid;
    String infoversion;
    /**
     * -1 until a 106 reply arrives; showFirmwareDialog passes it on as it stands.
     */
    int battery = -1;
    /**
     * Sent in this order by getFirmwareInfo. Only 106, 109 and 113 have reply branches here, and
     * those three are what the zip waits for.
     */
    Integer[] commands = new Integer[] {106, 109, 113, 108, 107};

    /**
     * 获取硬件相关信息进行检查
     */
    private void getFirmwareInfo() {
        CommonUtils.log("获取固件信息");
        isCanOTAShow = true;
        Observable battery_obercable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber_battery = subscriber;
            }
        });
        Observable battery_cpuid = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber_cpuid = subscriber;
            }
        });
        Observable battery_infoversion = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber_infoversion = subscriber;
            }
        });
        // Subscribing runs the three create callbacks at once, storing the subscribers before any
        // command is sent below; a reply arriving earlier would find no subscriber.
        Observable.zip(battery_obercable, battery_cpuid, battery_infoversion, new Func3<Boolean, Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3) {
                return aBoolean&aBoolean2&aBoolean3;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // 检查固件信息
                if (aBoolean && isCanOTAShow) {
                    showFirmwareDialog();
                    isCanOTAShow = false;
                    // 判断是连接后第一次获取信息，就自动上传数据
                    uploadData();
                }
            }
        });

        // Commands are sent only after the zip is subscribed, which is the order the reply
        // handlers need.
        for (Integer command : commands) {
            ((MainActivity) getActivity()).sendCommand(command);
        }
    }

    /**
     * 获取刷牙数据，刷新UI
     */
    private void getBrushData() {
        // Fetches the current baby's brushing data and, on result 1, replaces that baby in the
        // cached user. A previous request to the same URL is cancelled first.
        if (userModel!=null) {
            httpHelper.cancel(ParamUtils.URL + "/baby/brushData");

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userToken", userModel.getUser().getUserToken());
            params.put("babyId", userModel.getUser().getCurrentBabyId());

            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/baby/brushData", params,
                    CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    if (JsonParse.getResult(string) == 1) {
                        LoginUserModel.BabyEntity baby = JsonParse.getModelValue(string, LoginUserModel.BabyEntity.class);
                        // A level higher than the one shown triggers the level-up display;
                        // exceptions from it are ignored.
                        if (baby.getLevel()>babyModel.getLevel()) {
                            if (getActivity()!=null && isAdded()) {
                                try {
                                    ((MainActivity) getActivity()).showLevelUp(baby.getLevel());
                                }
                                catch (Exception e) {

                                }
                            }
                        }

                        // Rebuilds the baby list with the fetched entry in place of the one with
                        // the same id, keeping order, and writes the user back to the cache.
                        ArrayList<LoginUserModel.BabyEntity> temps = new ArrayList<LoginUserModel.BabyEntity>();
                        for (int i=0;i<userModel.getBaby().size();i++) {
                            if (userModel.getBaby().get(i).getBabyId().equals(baby.getBabyId())) {
                                temps.add(baby);
                            }
                            else {
                                temps.add(userModel.getBaby().get(i));
                            }
                        }
                        userModel.setBaby(temps);
                        ACache.get(getActivity()).put("user", userModel);

                        // Reuses the user-update handler to reload the screen from the cache just
                        // written.
                        onEventMainThread(new LoginUserModel());

                        // Only a successful fetch advances lastTime; errors are ignored, so the
                        // next day-change check retries.
                        lastTime = CommonUtils.getFormatTime(System.currentTimeMillis(), "yyyy-MM-dd");
                    }
                }
                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 展示固件弹窗
     */
    private void showFirmwareDialog() {
        // Asks the server for the version info of the baby's brush and passes it, with the battery
        // and info version read from the brush, to MainActivity. Without a baby nothing is sent.
        if (babyModel!=null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("brushId", babyModel.getBrushId());
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/device/version", params,
                    CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    if (JsonParse.getResult(string) == 1) {
                        DeviceVersionModel model = JsonParse.getModelValue(string, DeviceVersionModel.class);
                        // 开始检查
                        if (getActivity() != null && isAdded()) {
                            try {
                                ((MainActivity) getActivity()).showFirmwareDialog(model, battery, infoversion);
                            }
                            catch (Exception e) {

                            }
                        }
                    }
                }

                @Override
                public void onError() {
                    // Network errors are reported only in the upgrade state; otherwise they pass
                    // silently.
                    if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_OTA) {
                        if (getActivity()!=null && isAdded()) {
                            showToast(getResources().getString(R.string.network_error));
                        }
                    }
                }
            });
        }
    }

    public void closeUpload() {
        // Only the spinner is stopped; the upload flag and timers are left as they are.
        index_frag_swipy.setRefreshing(false);
    }

    public void connect() {
        // Sends a refresh request through the throttled stream, so calls within 1500 ms of an
        // accepted one are dropped.
        CommonUtils.log("2min断开重新激活刷新");
        refreshSubscriber.onNext(this);
    }
}
