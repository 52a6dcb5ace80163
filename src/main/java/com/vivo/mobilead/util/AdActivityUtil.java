/*
 * Records, per ad, the activity the ad is shown in; the map holds each ad key weakly, so an entry
 * can go once nothing else holds that ad.
 */
package com.vivo.mobilead.util;

import android.app.Activity;

import com.vivo.ad.model.AdData;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The activity an ad is shown in, for what the ad's clicks open over it.
 */
public class AdActivityUtil {
    private static final Map<AdData, Activity> ACTIVITIES = new WeakHashMap<>();

    public static synchronized void bind(Activity activity, AdData adData) {
        // A null ad is never stored; binding the same ad again replaces its activity.
        if (adData != null) {
            ACTIVITIES.put(adData, activity);
        }
    }
}
