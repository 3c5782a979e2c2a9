package com.lanberen.itooth.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanberen.itooth.receiver.WakeReceiver;

/**
 * Background service that keeps the brushing reminders going: it wakes WakeReceiver once a minute,
 * at the start of each minute, and WakeReceiver posts the reminders that are due.
 */
public class GrayService extends Service {

    private static final long MINUTE=60*1000L;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager alarmManager=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent wake=PendingIntent.getBroadcast(this, 0, new Intent(this, WakeReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        long nextMinute=(System.currentTimeMillis()/MINUTE+1)*MINUTE;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextMinute, MINUTE, wake);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
