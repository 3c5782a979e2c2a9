package com.lanberen.itooth.activity.device;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Confirms that the toothbrush was unbound (DeviceInfoActivity opens it after the server accepted
 * the unbind and sent the brush command 110). The brush belongs to nobody now, so the Bluetooth
 * link is dropped without a reconnect, a second later so that 110 goes out first.
 */
public class DeviceUnBindActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_deviceunbind;
    }

    @Override
    public String pageName() {
        return "DeviceUnBindActivity";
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

        findViewById(R.id.deviceunbind_finish).setOnClickListener(v -> finish());
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> closeBLEWithoutRetry());
    }
}
