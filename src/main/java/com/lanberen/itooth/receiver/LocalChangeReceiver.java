/*
 * On a system locale change, stores a language code in the cache under "language". It then applies
 * that code to the application context and posts a LanguageModel on EventBus so subscribers can
 * refresh their text.
 */
package com.lanberen.itooth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.LanguageModel;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class LocalChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
            String language=CommonUtils.getSystemLanguage(context);
            // Chinese is split by country: TW stores "TW" and any other country stores "zh".
            // Korean and Japanese keep their codes, and every other language falls back to "en".
            if (language.equals("zh")) {
                Locale locale=CommonUtils.getSystemLanguageLocal(context);
                if (locale.getCountry().equals("TW")) {
                    ACache.get(context).put("language", "TW");
                }
                else {
                    ACache.get(context).put("language", "zh");
                }
            }
            else if (language.equals("ko")) {
                ACache.get(context).put("language", "ko");
            }
            else if (language.equals("ja")) {
                ACache.get(context).put("language", "ja");
            }
            else {
                ACache.get(context).put("language", "en");
            }
            CommonUtils.setAppLanguage(context.getApplicationContext());
            EventBus.getDefault().post(new LanguageModel());
        }
    }
}
