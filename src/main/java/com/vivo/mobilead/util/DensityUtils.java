/*
 * Converts design units to pixels and reads screen facts from the context's resources; the values
 * follow the current configuration, so width and height swap on rotation.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes on the screen.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /** Pixels per unit of the 720-unit-wide design space: the screen's short side over 720. */
    public static float getModules(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Using the shorter side keeps the value the same in both orientations: a 1080x2400 screen
        // gives 1080 / 720 = 1.5.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / 720F;
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** The status bar's height in pixels; 0 where the system names none. */
    public static int getStatusHeight(Context context) {
        // Looks up the platform's own dimen by name; an id of 0 means none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getOrientation(Context context) {
        // Gives one of Configuration's ORIENTATION_ constants, such as portrait or landscape.
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
