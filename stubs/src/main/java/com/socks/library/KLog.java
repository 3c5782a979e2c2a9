// Stands in for KLog (com.socks.library.KLog, not served by Maven Central): the app only switches it on.
package com.socks.library;

public class KLog {
    private static boolean showLog = true;

    /**
     * Turns logging on or off.
     */
    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }
}
