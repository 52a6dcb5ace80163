/*
 * Logs straight to android.util.Log with the caller's tag as given, adding no prefix, unlike
 * VADLog.
 */
package com.vivo.mobilead.util;

import android.util.Log;

/**
 * Messages to the app's developer, logged whatever the SDK's log setting.
 */
public class VOpenLog {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
