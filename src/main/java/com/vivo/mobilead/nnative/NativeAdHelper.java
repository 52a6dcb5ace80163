/*
 * Registers the activity tracker with the SDK's stored context, so it has to run after
 * VivoAdHelper.setUp.
 */
package com.vivo.mobilead.nnative;

import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.manager.VivoAdHelper;

/**
 * Prepares what shown ads rely on once an ad is on screen.
 */
public class NativeAdHelper {

    /** Starts following the app's activities, so app store messages find the top one. */
    public static void init() {
        ActivityTracker.getInstance().register(VivoAdHelper.from().getContext());
    }
}
