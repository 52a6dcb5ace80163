/*
 * Static helpers for ad views: new view ids from AdUtils, a view's on-screen bounds and visible
 * share, and removal of AdLogoView children. They also keep a concurrent map from ad token to the
 * AdData shown, which is the only state the methods share.
 */
package com.vivo.mobilead.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdData;
import com.vivo.ad.widget.AdLogoView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View ids and view bounds for the ad views, and the shown ads' ad tokens.
 */
public class ViewIdUtils {
    /**
     * Keyed by ad token. ConcurrentHashMap rejects null keys and values, so cacheAdInfo needs an
     * ad with a non-null token. A later ad with the same token replaces the earlier one.
     */
    private static final Map<String, AdData> SHOWN_ADS = new ConcurrentHashMap<>();

    public static int generateId() {
        return AdUtils.newViewId();
    }

    /** [left, top, right, bottom] on screen; all 0 for no view. */
    public static int[] getViewBounds(View view) {
        // Example: a view at screen (10, 20) sized 100x50 gives [10, 20, 110, 70].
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

    /** The share of the view's area that is on screen, 0 to 1. */
    public static float getVisibleRatio(View view) {
        Rect rect = new Rect();
        // Computed as long so width times height cannot overflow int; a zero or negative area
        // returns 0 before the division below.
        long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0 || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return 0F;
        }
        // Example: a 200x100 view with a 200x50 visible rect gives 10000 / 20000 = 0.5; the min
        // caps the result at 1.
        return Math.min(1F, (float) rect.width() * rect.height() / area);
    }

    /** Takes the ad marks out of the container. */
    public static void removeAdLogo(ViewGroup container) {
        // Walks from the last child down, so removing index i does not shift the children still to
        // be checked.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof AdLogoView) {
                container.removeViewAt(i);
            }
        }
    }
}
