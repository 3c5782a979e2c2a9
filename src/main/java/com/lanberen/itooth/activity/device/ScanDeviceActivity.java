package com.lanberen.itooth.activity.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.baby.BabyCenterActivity;
import com.lanberen.itooth.activity.baby.BabySwitchActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.DeviceVersionModel;
import com.lanberen.itooth.myview.RippleView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Looks for a toothbrush to bind to the current baby. After the location permission (and GPS, which
 * BLE scans need from Android 6) and with Bluetooth on, it sends BLEService the connect command
 * with an empty address, which makes it scan for any brush and connect to the first one; the
 * ripple pulses meanwhile. A connection opens DeviceBindActivity; no brush (STATE_NOSCAN, or
 * nothing within 30 s) or a failed connection opens ScanResultActivity with the error.
 *
 * Registered singleTask: DeviceBindActivity and ScanResultActivity never finish themselves but
 * start this screen again with "type" 1 (done or cancelled: close, and when the baby was just
 * added from the baby centre / switcher ("scan_from" 6 / 7) return there with type 3) or 2 (scan
 * again).
 */
public class ScanDeviceActivity extends BaseActivity {

    @BindView(R.id.search_device_anim)
    RippleView search_device_anim;
    @BindView(R.id.search_device_state)
    ImageView search_device_state;

    /**
     * 6 from BabyCenterActivity, 7 from BabySwitchActivity, 0 from the home screen.
     */
    int scanFrom;
    /**
     * True from the start of a scan until its outcome; state events outside a scan are not ours.
     */
    boolean isScanning;
    /**
     * Whether the current scan got as far as connecting, so a drop means the brush was found but
     * the link failed.
     */
    boolean isConnecting;
    Subscription timeout;

    String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public int initContentView() {
        return R.layout.activity_scandevice;
    }

    @Override
    public String pageName() {
        return "ScanDeviceActivity";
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
        scanFrom = getIntent().getExtras()==null ? 0 : getIntent().getExtras().getInt("scan_from");

        setPermission(permissions, getResources().getString(R.string.permission_ble));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void grant() {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !CommonUtils.isGPSOpen(ScanDeviceActivity.this)) {
                    showToast(getResources().getString(R.string.open_gps));
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1003);
                    return;
                }
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter!=null && adapter.isEnabled()) {
                    searchBrush();
                }
                else {
                    // Asks to switch Bluetooth on; the answer comes to the listener below.
                    openBlueTooth("");
                }
            }

            @Override
            public void delay() {
                finish();
            }

            @Override
            public void checked(boolean isCheck) {

            }
        });
        setBleOpenListener(new OnBLEOpenListener() {
            @Override
            public void state(boolean open) {
                if (open) {
                    searchBrush();
                }
                else {
                    finish();
                }
            }
        });
        scan();
    }

    private void scan() {
        isScanning = true;
        isConnecting = false;
        search_device_state.setImageResource(R.mipmap.ic_brash_normal);
        search_device_anim.start();
        if (timeout!=null) {
            timeout.unsubscribe();
        }
        timeout = Observable.timer(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            closeBLEWithoutRetry();
            fail(getResources().getString(R.string.scandevice_notfound));
        });
        checkPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: try again (it asks again while GPS stays off).
        if (requestCode==1003) {
            checkPermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEConnectModel model) {
        if (!isScanning) {
            return;
        }
        if (model.getBlestate()==BLEConnectModel.BLESTATE.STATE_CONNECTING) {
            isConnecting = true;
        }
        else if (model.getBlestate()==BLEConnectModel.BLESTATE.STATE_CONNECTED) {
            stopScan();
            search_device_state.setImageResource(R.mipmap.ic_brash_light);
            startActivity(new Intent(this, DeviceBindActivity.class));
        }
        else if (model.getBlestate()==BLEConnectModel.BLESTATE.STATE_NOSCAN) {
            fail(getResources().getString(R.string.scandevice_notfound));
        }
        else if (model.getBlestate()==BLEConnectModel.BLESTATE.STATE_DISCONNECTED && isConnecting) {
            fail(getResources().getString(R.string.devicebind_error2));
        }
    }

    /**
     * Connect command 100 with an empty address: BLEService scans for any toothbrush and connects
     * to the first one it finds (STATE_SCAN, then STATE_CONNECTING / STATE_CONNECTED, or
     * STATE_NOSCAN when it finds none).
     */
    private void searchBrush() {
        sendCommandWithName(100, "");
    }

    private void stopScan() {
        isScanning = false;
        search_device_anim.stop();
        if (timeout!=null) {
            timeout.unsubscribe();
        }
    }

    private void fail(String errorResult) {
        stopScan();
        Intent intent = new Intent(this, ScanResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", false);
        bundle.putString("errorResult", errorResult);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras()==null) {
            return;
        }
        if (intent.getExtras().getInt("type")==2) {
            scan();
        }
        else if (intent.getExtras().getInt("type")==1) {
            close();
        }
    }

    @OnClick(R.id.search_device_close)
    public void onClick(View view) {
        // Stops a running scan; a brush found meanwhile is not kept.
        if (isScanning) {
            stopScan();
            closeBLEWithoutRetry();
        }
        close();
    }

    @Override
    public void onBackPressed() {
        onClick(null);
    }

    /**
     * A baby added from the baby centre or the switcher goes back there (type 3: reload and
     * return to the home tab); otherwise the home tab runs its after-connect routine
     * (DeviceVersionModel, as those screens post) and this screen closes.
     */
    private void close() {
        if (scanFrom==6 || scanFrom==7) {
            Intent intent = new Intent(this, scanFrom==6 ? BabyCenterActivity.class : BabySwitchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else {
            EventBus.getDefault().post(new DeviceVersionModel());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        stopScan();
        super.onDestroy();
    }
}
