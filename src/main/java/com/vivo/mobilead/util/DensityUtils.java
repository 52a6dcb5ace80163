package com.vivo.mobilead.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes on the screen.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /** Pixels per unit of the 720-unit-wide design space: the screen's short side over 720. */
    public static float getModules(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / 720F;
    }
}
