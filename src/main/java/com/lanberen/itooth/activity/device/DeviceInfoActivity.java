/*
 * Shows details of the bound toothbrush and lets the user unbind it. With a live Bluetooth link it
 * queries battery (106), name (107), id (108), version (109) and a cpu id (113), and fills the
 * text views from replies on the event bus. Once those four fields are non-empty, each further
 * 106–109 reply posts them to /device/save. Without a link it asks /device/get using the current
 * baby's brush id. Unbinding posts to /brushteeth/unbing, then sends 110, clears the brush fields
 * in the cached user, posts a LoginUserModel event and moves on to DeviceUnBindActivity.
 */
package com.lanberen.itooth.activity.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.BLECommandModel;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.DeviceInfoModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceInfoActivity extends BaseActivity {
    @BindView(R.id.search_deviceinfo_state)
    TextView search_deviceinfo_state;
    @BindView(R.id.search_deviceinfo_battery)
    TextView search_deviceinfo_battery;
    @BindView(R.id.search_deviceinfo_battery_text)
    TextView search_deviceinfo_battery_text;
    @BindView(R.id.search_deviceinfo_version)
    TextView search_deviceinfo_version;
    @BindView(R.id.search_deviceinfo_name)
    TextView search_deviceinfo_name;
    @BindView(R.id.search_deviceinfo_id)
    TextView search_deviceinfo_id;

    LoginUserModel userModel;
    LoginUserModel.BabyEntity babyModel;

    /**
     * Cpu id from the 113 reply, sent as cpuVersion by saveDevice. It is still empty if a save
     * fires before that reply arrives.
     */
    String cpuid = "";
    /**
     * Battery level parsed from the 106 reply.
     */
    int battery = 0;

    @Override
    public int initContentView() {
        return R.layout.activity_deviceinfo;
    }

    @Override
    public String pageName() {
        return DeviceInfoActivity.class.getSimpleName();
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
        // Must run before initViews, because the offline path reads babyModel in getDeviceInfo.
        findCurrentBaby();
        initViews();
    }

    private void initViews() {
        // Reads the service's static connection state once at creation; later changes arrive
        // through the BLEConnectModel handler.
        if (BLEService.blestate==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            search_deviceinfo_state.setText(getResources().getString(R.string.deviceinfo_success));
            //信息拉取过程，113命令用来获取cpu_id
            sendCommand(113);
            // 113 is sent first here, while the reconnect path sends it last.
            sendCommand(106);
            sendCommand(107);
            sendCommand(108);
            sendCommand(109);
        } else {
            search_deviceinfo_state.setText(getResources().getString(R.string.deviceinfo_fail));
            //直接调接口
            getDeviceInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLECommandModel bleModel) {
        if (bleModel.getCommand()==106) {
            // The shown text carries a percent sign, so saveDevice sends power as, for example,
            // "85%".
            search_deviceinfo_battery.setText(bleModel.getValue()+"%");
            // The reply value must be plain decimal integer text, because parseInt throws
            // otherwise.
            battery = Integer.parseInt(bleModel.getValue());
        } else if (bleModel.getCommand()==107) {
            search_deviceinfo_name.setText(bleModel.getValue());
        } else if (bleModel.getCommand()==108) {
            search_deviceinfo_id.setText(bleModel.getValue());
        } else if (bleModel.getCommand()==109) {
            search_deviceinfo_version.setText(bleModel.getValue());
            //版本号
            ACache.get(this).put("infoversion", bleModel.getValue());
        } else if (bleModel.getCommand()==113) {
            cpuid = bleModel.getValue();
        }
        // 113 is left out of the trigger, so a cpu id reply alone never saves. For example, when
        // 106–109 arrive in order on a fresh screen, only the 109 reply finds all four fields
        // filled and posts once. After a reconnect the fields still hold the old text, so each of
        // the four new replies posts again.
        if ((bleModel.getCommand()==106||bleModel.getCommand()==107||bleModel.getCommand()==108||bleModel.getCommand()==109)
                &&!search_deviceinfo_battery.getText().equals("")
                &&!search_deviceinfo_name.getText().equals("")
                &&!search_deviceinfo_id.getText().equals("")
                &&!search_deviceinfo_version.getText().equals("")) {
            saveDevice();
        }
    }

    @OnClick({R.id.search_deviceinfo_close, R.id.search_deviceinfo_logout})
    public void onClick(View view) {
        // Close only finishes the screen; unbind first asks for confirmation.
        switch (view.getId()) {
            case R.id.search_deviceinfo_close:
                finish();
                break;
            case R.id.search_deviceinfo_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // On API 21 and above the builder is replaced by one using the custom dialog
                // style.
                if (Build.VERSION.SDK_INT >= 21) {
                    builder = new AlertDialog.Builder(this, R.style.myMaterialDialog);
                }
                builder.setTitle(getResources().getString(R.string.tip))
                        .setMessage(getResources().getString(R.string.deviceinfo_unbind_desp))
                        .setPositiveButton(getResources().getString(R.string.commit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming unbinds the brush id currently stored on babyModel;
                                // cancelling does nothing.
                                brushteeth_unbing(babyModel.getBrushId());
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
                break;
        }
    }

    /**
     * Reads the cached "user" object; when absent, userModel becomes null and the method returns.
     * Otherwise babyModel is the first entry whose babyId equals the current baby id. If none
     * matches, babyModel keeps its prior value.
     */
    private void findCurrentBaby() {
        //查找当前孩子
        userModel = ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        if (userModel==null) {
            return;
        }
        String currentBabyId = userModel.getUser().getCurrentBabyId();
        for (int i=0; i<userModel.getBaby().size(); i++) {
            if (userModel.getBaby().get(i).getBabyId().equals(currentBabyId)) {
                babyModel=userModel.getBaby().get(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEConnectModel bleConnectModel) {
        // On reconnection it waits one second, then re-queries all five values and shows the
        // battery label. A disconnect shows the failure status and hides the label; other states
        // change nothing.
        if (bleConnectModel.getBlestate()==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            search_deviceinfo_state.setText(getResources().getString(R.string.deviceinfo_success));
            search_deviceinfo_battery_text.setVisibility(View.VISIBLE);
            //信息拉取过程，113命令用来获取cpu_id
            Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    sendCommand(106);
                    sendCommand(107);
                    sendCommand(108);
                    sendCommand(109);
                    sendCommand(113);
                }
            });
        } else if (bleConnectModel.getBlestate()== BLEConnectModel.BLESTATE.STATE_DISCONNECTED) {
            search_deviceinfo_state.setText(getResources().getString(R.string.deviceinfo_fail));
            search_deviceinfo_battery_text.setVisibility(View.GONE);
        }
    }

    /**
     * 解绑操作
     */
    private void brushteeth_unbing(final String brushId) {
        // The user token and baby id come from the cached user that findCurrentBaby loaded.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("babyId", babyModel.getBabyId());
        hashMap.put("userToken", userModel.getUser().getUserToken());
        hashMap.put("brushId", brushId);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/brushteeth/unbing", hashMap
                , CommonUtils.getHttpRequestHead(getApplicationContext())
                , new OKHttpHelper.StartListener() {
                    @Override
                    public void onStart() {
                        showDialog(getResources().getString(R.string.deviceinfo_unbind_ing));
                    }
                }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                // The server must report result 1. Any other value shows a network toast and
                // leaves the local state and the device untouched.
                if (JsonParse.getResult(response)!=1) {
                    showToast(getResources().getString(R.string.network_error));
                    return;
                }

                // The device is told to unbind only after the server has confirmed.
                sendCommand(110);

                // Brush id and address are set to empty strings, and the cached list is rebuilt
                // with the entry that has the same babyId replaced by this object.
                babyModel.setBrushId("");
                babyModel.setBrushAdd("");
                //更新user saved
                LoginUserModel userModelTemp = (LoginUserModel) ACache.get(DeviceInfoActivity.this).getAsObject("user");
                List<LoginUserModel.BabyEntity> newBabyEntities = new ArrayList<>();
                List<LoginUserModel.BabyEntity> babyEntities = userModelTemp.getBaby();
                for (LoginUserModel.BabyEntity babyEntity : babyEntities) {
                    if (babyEntity.getBabyId().equals(babyModel.getBabyId())) {
                        newBabyEntities.add(babyModel);
                    } else {
                        newBabyEntities.add(babyEntity);
                    }
                }
                userModelTemp.setBaby(newBabyEntities);
                ACache.get(DeviceInfoActivity.this).put("user", userModelTemp);
                // Posts a new, empty LoginUserModel on the default event bus before leaving the
                // screen.
                EventBus.getDefault().post(new LoginUserModel());

                // The unbind screen replaces this one, so back navigation does not return here.
                startActivity(new Intent(DeviceInfoActivity.this, DeviceUnBindActivity.class));
                finish();
            }

            @Override
            public void onError() {
                dismissDialog();

                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * 获取设备的型号、序列号和版本信息
     */
    private void getDeviceInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Queries by the stored brush id, sent as "sn". The null start listener means no progress
        // dialog. Errors and non-1 results are ignored, so the fields keep their layout text.
        hashMap.put("sn", babyModel.getBrushId());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/device/get", hashMap, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                if (JsonParse.getResult(response)==1) {
                    DeviceInfoModel deviceInfoModel = JsonParse.getModelValue(response, DeviceInfoModel.class);
                    search_deviceinfo_name.setText(deviceInfoModel.getModel());
                    search_deviceinfo_id.setText(deviceInfoModel.getSn());
                    search_deviceinfo_version.setText(deviceInfoModel.getVersion());
                    // The server reply carries no battery level, so the battery label is hidden.
                    search_deviceinfo_battery_text.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 保存当前蓝牙信息
     */
    private void saveDevice() {
        // Values are read back from the visible text views rather than kept separately, so each
        // field holds exactly what is displayed.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("model", search_deviceinfo_name.getText().toString());
        hashMap.put("sn", search_deviceinfo_id.getText().toString());
        hashMap.put("version", search_deviceinfo_version.getText().toString());
        hashMap.put("power", search_deviceinfo_battery.getText().toString());
        hashMap.put("cpuVersion", cpuid);
        // The response is only logged; errors are ignored and nothing on screen changes.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/device/save", hashMap, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                Log.d(DeviceInfoActivity.class.getSimpleName(), response);
            }

            @Override
            public void onError() {

            }
        });
    }
}
