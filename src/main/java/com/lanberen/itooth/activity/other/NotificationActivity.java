package com.lanberen.itooth.activity.other;

import android.app.Activity;
import android.os.Bundle;

import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.fragment.other.AppUpdateDialogFragment;

import java.io.File;

/**
 * Opened from the "download finished" notification of UpdateNotificationManager: hands the last
 * downloaded APK (ACache "updateApk", written by AppUpdateDialogFragment) to the installer and
 * closes. It has no screen of its own.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = ACache.get(this).getAsString("updateApk");
        if (path!=null && new File(path).exists()) {
            AppUpdateDialogFragment.install(this, path);
        }
        finish();
    }
}
