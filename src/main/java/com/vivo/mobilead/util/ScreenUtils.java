package com.vivo.mobilead.util;

import android.util.DisplayMetrics;

import com.vivo.mobilead.manager.VivoAdHelper;

/**
 * The screen's size in pixels, from the context the SDK was started with.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return VivoAdHelper.from().getContext().getResources().getDisplayMetrics();
    }
}
