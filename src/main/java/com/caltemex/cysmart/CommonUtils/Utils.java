package com.caltemex.cysmart.CommonUtils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings of the OTA update (file names and paths, bootloader state, row being programmed), kept
 * in the app's default shared preferences.
 */
public class Utils {

    public static void setStringSharedPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setIntSharedPreference(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
