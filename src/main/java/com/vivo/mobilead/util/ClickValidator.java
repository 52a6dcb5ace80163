/*
 * Filters clicks by time per ad and by view visibility; the last click times live in a weak map,
 * so an ad no longer held elsewhere loses its entry.
 */
package com.vivo.mobilead.util;

import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdClickInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops clicks that are no real taps on an ad: a repeat of the ad's last click within a second,
 * or a click from a view that is not on screen.
 */
public class ClickValidator {
    private static final long REPEAT_MILLIS = 1000;
    private static final Map<AdData, Long> LAST_CLICKS = new WeakHashMap<>();

    public static synchronized boolean isIgnored(AdClickInfo click, AdData adData) {
        long now = System.currentTimeMillis();
        // put stores this click even when it is dropped, so taps 300 ms apart keep extending the
        // window and only the first of the burst counts.
        Long last = LAST_CLICKS.put(adData, now);
        return last != null && now - last < REPEAT_MILLIS;
    }

    public static boolean isIgnored(View view, AdData adData) {
        // isShown is false when the view or any ancestor is not visible, or it is not attached to
        // a window.
        return view == null || !view.isShown();
    }
}
