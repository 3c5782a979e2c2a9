/*
 * When the system locale changes, stores "zh" under "language" if the system language is Chinese
 * and "en" for any other language. It then reapplies the app language on the application context
 * and posts a LanguageModel event on the default EventBus so that subscribers can refresh.
 */
package com.lanberen.itooth.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.LanguageModel;

import de.greenrobot.event.EventBus;

public class LocalChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            if(CommonUtils.getSystemLanguage(context).equals("zh")) {
                ACache.get(context).put("language", "zh");
            }
            else {
                ACache.get(context).put("language", "en");
            }
            CommonUtils.setAppLanguage(context.getApplicationContext());
            EventBus.getDefault().post(new LanguageModel());
        }
    }
}
