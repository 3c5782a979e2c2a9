/*
 * Posts a single reminder notification whose tap opens the app's launcher screen. The first
 * getNotificationCenter call creates the shared instance, stores the NotificationManager and, on
 * Android 8 and later, registers the channel. createNormalNotification relies on all three, so it
 * must be reached through that call.
 */
package com.lanberen.itooth.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanberen.itooth.R;

/**
 * Plain notifications (the brushing reminder). A tap opens the app.
 */
public class NotiManager {

    private static final String CHANNEL_ID="remind";
    /**
     * Every notification uses this id, so a new one replaces any still showing.
     */
    private static final int NOTIFICATION_ID=1000;

    static NotiManager center=null;
    static NotificationManager manager=null;

    public static NotiManager getNotificationCenter(Context context) {
        if (center==null) {
            center=new NotiManager();
            manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return center;
    }

    public void createNormalNotification(Context context, String title, String text, String ticker) {
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);
        // This is null when the package has no launcher activity; the notification is then posted
        // without a tap action.
        Intent intent=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent!=null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
