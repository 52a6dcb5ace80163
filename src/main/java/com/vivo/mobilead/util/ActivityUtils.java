/*
 * Tells whether an activity can no longer host an ad: a null, finishing or destroyed activity all
 * count.
 */
package com.vivo.mobilead.util;

import android.app.Activity;

/**
 * Activity states.
 */
public class ActivityUtils {

    /** True for no activity, or one that is finishing or gone. */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
