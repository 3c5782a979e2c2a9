/*
 * On each broadcast it receives, restarts GrayService if ActivityManager does not list it as
 * running. It then checks the cached "teethNotify" reminders against the current weekday, hour and
 * minute. A reminder fires when its isClose flag is true and one of its times entries equals
 * today's weekday number. The cached "notifyTime" stamp stops repeat broadcasts in the same minute
 * from posting a second notification.
 */
package com.lanberen.itooth.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanberen.itooth.MyApplication;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.NotiManager;
import com.lanberen.itooth.model.TeethNotifyModel;
import com.lanberen.itooth.service.GrayService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // 判断service状态，如果service未启动，则启动service
        boolean isRunning=isServiceRunning(GrayService.class, context);
        if (!isRunning) {
            Intent intent1=new Intent(context, GrayService.class);
            context.startService(intent1);
        }
        // The check and the notifyTime update run under the MyApplication class lock, shared with
        // any other code that locks that class.
        synchronized (MyApplication.class) {
            if (ACache.get(context).getAsObject("teethNotify")!=null) {
                final ArrayList<TeethNotifyModel> tempModels = (ArrayList<TeethNotifyModel>) ACache.get(context).getAsObject("teethNotify");
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(new Date());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Converts Calendar's Sunday=1 numbering to Monday=1 through Sunday=7. Sunday
                // becomes 7 and, for example, Wednesday (4) becomes 3.
                int week=calendar.get(Calendar.DAY_OF_WEEK);
                if (week==1) {
                    week=7;
                }
                else {
                    week-=1;
                }

                // With seconds zeroed, every broadcast in the same minute gives the same
                // whole-second stamp; milliseconds remain, but the /1000 comparisons drop them.
                calendar.set(Calendar.SECOND, 0);

                for (int i=0;i<tempModels.size();i++) {
                    for (int j=0;j<tempModels.get(i).getTimes().size();j++) {
                        Calendar calendar1=Calendar.getInstance();
                        calendar1.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        calendar1.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tempModels.get(i).getHour()));
                        calendar1.set(Calendar.MINUTE, Integer.parseInt(tempModels.get(i).getMinute()));
                        calendar1.set(Calendar.SECOND, 0);

                        // Read inside the loop, so "notifyTime" must already be cached as a number
                        // or parseLong throws.
                        long notifyTime=Long.parseLong(ACache.get(context).getAsString("notifyTime"));

                        // The times list holds weekday numbers as strings, compared against the
                        // converted week value.
                        int time=Integer.parseInt(tempModels.get(i).getTimes().get(j));
                        // 同一分钟内只提醒一次
                        if (time == week && hour == Integer.parseInt(tempModels.get(i).getHour()) && minute == Integer.parseInt(tempModels.get(i).getMinute()) && tempModels.get(i).isClose()) {
                            // Posts only if the stored stamp differs from this minute's, then
                            // saves this minute's stamp and returns, so at most one notification
                            // goes out per broadcast.
                            if (notifyTime/1000!=calendar.getTime().getTime()/1000) {
                                ACache.get(context).put("notifyTime", calendar.getTime().getTime()+"");
                                NotiManager.getNotificationCenter(context.getApplicationContext()).createNormalNotification(context, "iite", "是时候刷牙了", "刷牙提醒");
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查服务是否开启
     */
    private boolean isServiceRunning(Class<?> serviceClass, Context context) {
        // Matches by class name among all running services that ActivityManager reports; returns
        // false when none matches.
        boolean isRunning=false;
        ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> infos=am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : infos) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                isRunning=true;
                break;
            }
        }
        return isRunning;
    }
}
