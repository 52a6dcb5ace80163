/*
 * Reads pixel sizes from the display metrics of the context held by VivoAdHelper. It also turns
 * getLocationOnScreen plus a view's laid-out size into corner points.
 */
package com.vivo.mobilead.util;

import android.content.res.Configuration;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.vivo.mobilead.manager.VivoAdHelper;

/**
 * The screen's size in pixels, from the context the SDK was started with, and where a view lies on
 * it.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        // getContext() is null until the SDK is started (see TokenUtil.isSdkStarted), and this
        // call then throws.
        return VivoAdHelper.from().getContext().getResources().getDisplayMetrics();
    }

    /** {left, top}. */
    public static int[] getTopLeft(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** {right, bottom}. */
    public static int[] getBottomRight(View view) {
        int[] location = getTopLeft(view);
        // Example: a 300x200 view at (40, 100) gives {340, 300}.
        return new int[]{location[0] + view.getWidth(), location[1] + view.getHeight()};
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The view's width and height. */
    public static int[] getSize(View view) {
        // Both values are 0 until the view has been laid out.
        return new int[]{view.getWidth(), view.getHeight()};
    }
}
