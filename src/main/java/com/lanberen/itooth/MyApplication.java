package com.lanberen.itooth;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.service.GrayService;

public class MyApplication extends Application {

    /**
     * Set when the toothbrush link was dropped while the app was away; MainActivity reconnects on
     * its next start and clears it.
     */
    public boolean isNeedStart=false;

    @Override
    public void onCreate() {
        super.onCreate();
        ParamUtils.init(this);

        Fresco.initialize(this);
        initFacebook();
        JPushInterface.init(this);

        // WakeReceiver compares each reminder with the minute of the last one ("notifyTime").
        if (ACache.get(this).getAsString("notifyTime")==null) {
            ACache.get(this).put("notifyTime", "0");
        }
        // Brushing reminders.
        startService(new Intent(this, GrayService.class));
    }

    /**
     * Facebook sign-in and sign-out need the SDK started, and the SDK refuses to start without an
     * app id. The id comes from the manifest meta-data, else from the setting "itooth.facebook.appid".
     */
    private void initFacebook() {
        try {
            ApplicationInfo info=getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData==null || info.metaData.get(FacebookSdk.APPLICATION_ID_PROPERTY)==null) {
                FacebookSdk.setApplicationId(System.getProperty("itooth.facebook.appid", "0"));
                // Without meta-data the SDK leaves auto-logging unset (null) and its settings thread throws on it.
                FacebookSdk.setAutoLogAppEventsEnabled(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            FacebookSdk.setApplicationId(System.getProperty("itooth.facebook.appid", "0"));
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
