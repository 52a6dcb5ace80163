package com.vivo.mobilead.util;

import android.view.View;

import com.vivo.ad.model.AdData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View ids and view bounds for the ad views, and the shown ads' ad tokens. The callers of
 * {@code ViewIdUtil} use this class: they call the same {@code generateId}.
 */
public class ViewIdUtils {
    private static final Map<String, AdData> SHOWN_ADS = new ConcurrentHashMap<>();

    public static int generateId() {
        return AdUtils.newViewId();
    }

    /** [left, top, right, bottom] on screen; all 0 for no view. */
    public static int[] getViewBounds(View view) {
        int[] bounds = new int[4];
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            bounds[0] = location[0];
            bounds[1] = location[1];
            bounds[2] = location[0] + view.getWidth();
            bounds[3] = location[1] + view.getHeight();
        }
        return bounds;
    }

    public static void cacheAdInfo(AdData adData) {
        SHOWN_ADS.put(adData.getAdToken(), adData);
    }
}
