/*
 * Shows one app update download as a notification, through a lazily created process-wide instance.
 * getNotificationCenter must run first, because it fetches the system NotificationManager and
 * creates the id list. createNewNotification posts a 0% custom progress view and records the id.
 * updateNotification then redraws that view, and showEndNotification or cancelNotification
 * finishes or removes it and forgets the id. The builder and lastPercent are shared by all ids, so
 * the progress thresholds only make sense for one download at a time.
 */
package com.lanberen.itooth.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.other.NotificationActivity;

import java.util.ArrayList;

public class UpdateNotificationManager {

    /**
     * These statics are filled on the first getNotificationCenter call, using whatever Context
     * that call receives.
     */
    static UpdateNotificationManager center = null;
    static NotificationManager manager = null;
    static NotificationCompat.Builder builder = null;

    /**
     * This holds the last percentage drawn and is used to throttle redraws.
     */
    int lastPercent=0;

    // 已显示的通知Id
    private static ArrayList<String> notifications;

    public static UpdateNotificationManager getNotificationCenter(Context context) {
        if (center == null) {
            center = new UpdateNotificationManager();
            // 获取系统的NotificationManager
            manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notifications = new ArrayList<String>();
        }
        return center;
    }

    public void createNewNotification(Context context, int id) {
        // Ids are stored as strings, and a repeated create for an id that is already shown does
        // nothing.
        if (!notifications.contains(id + "")) {
            notifications.add(id + "");
            RemoteViews view = new RemoteViews(context.getPackageName(),
                    R.layout.view_notification);
            view.setProgressBar(R.id.no_pb, 100, 0, false);
            view.setTextViewText(R.id.no_title, context.getResources().getString(R.string.app_name)+"正在更新中...");
            view.setTextViewText(R.id.no_pb_num, "0%");

            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(context.getResources().getString(R.string.app_name)+"正在更新中...");
            builder.setTicker(context.getResources().getString(R.string.app_name)+"正在更新中...");
            builder.setContentText(context.getResources().getString(R.string.app_name)+"正在更新中...");

            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setContent(view);
            builder.setAutoCancel(true);

            Intent closeIntent = new Intent();
            builder.setContentIntent(PendingIntent.getBroadcast(context, 0,
                    closeIntent, PendingIntent.FLAG_NO_CREATE));

            Notification notification=builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            manager.notify(id, builder.build());
        }
    }

    public void updateNotification(Context context, int id, int persent) {
        if (!notifications.contains(id + "")) {
            return;
        }

        // A redraw happens only when progress beats the last drawn value by more than 10. Starting
        // from 0, a value of 10 is skipped (10-10 is not >0) and 11 is drawn, after which the next
        // redraw needs more than 21.
        if(persent-10>lastPercent) {
            this.lastPercent=persent;
            RemoteViews view = new RemoteViews(context.getPackageName(),
                    R.layout.view_notification);
            view.setProgressBar(R.id.no_pb, 100, persent, false);
            view.setTextViewText(R.id.no_title, context.getResources().getString(R.string.app_name)+"正在更新中...");
            view.setTextViewText(R.id.no_pb_num, persent + "%");

            // This reuses the builder from createNewNotification, so the id must have been created
            // first for the update to keep the same title and icon.
            builder.setContent(view);
            manager.notify(id, builder.build());
        }
    }

    public void cancelNotification(Context context, int id) {
        if (notifications.contains(id + "")) {
            manager.cancel(id);
            notifications.remove(id + "");
            // The reset lets the next download start its throttling from 0.
            this.lastPercent=0;
        }
    }

    /**
     * 下载完成后显示通知
     */
    public void showEndNotification(Context context, int id) {
        if (notifications.contains(id + "")) {
            // A fresh builder replaces the progress one, so the final notification has no custom
            // view or progress bar.
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle("新版本下载完成");
            builder.setTicker(context.getResources().getString(R.string.app_name)+"提示您");
            builder.setContentText("新版本下载完成");

            builder.setDefaults(Notification.DEFAULT_LIGHTS);

            // Tapping the completed notification opens NotificationActivity.
            Intent intentDetail = new Intent(context, NotificationActivity.class);
            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                    intentDetail, 0));

            manager.notify(id, builder.build());

            // After posting, the id is forgotten, so a later create for it starts again at 0%.
            notifications.remove(id + "");
            this.lastPercent=0;
        }
    }
}
