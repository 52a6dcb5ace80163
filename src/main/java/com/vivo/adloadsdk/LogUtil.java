/*
 * Thin static wrappers over android.util.Log that prefix every tag with a fixed string. e and the
 * two-argument error both log at error level, and the three-argument error adds the throwable's
 * stack trace.
 */
package com.vivo.adloadsdk;

import android.util.Log;

/**
 * The log helper of the plugin container and the bridge.
 */
public class LogUtil {
    private static final String PREFIX = "AdLoad.";

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
