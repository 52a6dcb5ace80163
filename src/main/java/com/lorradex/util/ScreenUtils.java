/*
 * Reads the current display metrics from the context's resources on every call, so the values
 * follow configuration changes such as rotation.
 */
package com.lorradex.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int pxToDp(Context context, int px) {
        // Adding 0.5 before truncating rounds to the nearest dp: 300 px at density 2.75 gives
        // 109.09 + 0.5, which truncates to 109.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
