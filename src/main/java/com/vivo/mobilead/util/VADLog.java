/*
 * Thin wrappers over android.util.Log that add PREFIX to every tag, so all SDK output can be
 * filtered by one prefix.
 */
package com.vivo.mobilead.util;

import android.util.Log;

/**
 * The SDK's log helper.
 */
public class VADLog {
    private static final String PREFIX = "VivoAd.";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(PREFIX + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }

    public static void print(Throwable tr) {
        // All stack traces go to one tag, PREFIX plus "Error", at warn level rather than error.
        Log.w(PREFIX + "Error", Log.getStackTraceString(tr));
    }
}
