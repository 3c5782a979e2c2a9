/*
 * Static helpers built on the support-library permission checks. One reports whether any listed
 * permission is denied. One reports whether at least one listed permission is not both denied and
 * without a rationale to show. The last requests the permissions with request code 100, which the
 * activity's result callback receives.
 */
package com.lanberen.itooth.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtils {

    /**
     * 判断应用是否缺少某些权限
     * @param context
     * @param permissions
     * @return
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        boolean result=false;
        for (String permission:permissions) {
            // Stops at the first denied permission. An empty list returns false.
            if (ContextCompat.checkSelfPermission(context, permission)== PackageManager.PERMISSION_DENIED) {
                result=true;
                break;
            }
        }
        return result;
    }

    /**
     * 统计被拒绝且不再提醒的权限
     * true表示并非所有权限都被拒绝且不再提醒
     * false表示所有权限都被拒绝且不再提醒
     */
    public static boolean hasDelayAllPermissions(Activity context, String... permissions) {
        boolean result=false;
        int count=0;
        for (String permission:permissions) {
            // A permission is counted only when it is denied and no rationale would be shown. For
            // example, with two permissions of which one is counted, count 1 differs from the
            // length 2 and the method returns true. An empty list gives 0 == 0 and returns false.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                if (ContextCompat.checkSelfPermission(context, permission)== PackageManager.PERMISSION_DENIED) {
                    count++;
                }
            }
        }
        if (count!=permissions.length) {
            result=true;
        } else {
            result=false;
        }
        return result;
    }

    /**
     * 请求某些权限
     * @param context
     * @param permissions
     */
    public static void requestPermissions(Context context, String... permissions) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        ActivityCompat.requestPermissions((Activity) context, permissions, 100);
    }

}
