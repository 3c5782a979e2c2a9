// Stands in for the JPush client SDK's cn.jpush.android.api.JPushInterface (not served by Maven Central).
// A plain stand-in: the app is never registered for push, so there is no registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Starts the push service; there is none to start.
     */
    public static void init(Context context) {
    }

    /**
     * The push registration id; empty, as no registration takes place.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
