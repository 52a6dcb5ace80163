/*
 * Turns a view into the JSON object that show and click reports carry, taking each field from
 * ViewInfoUtil, and sets that object as the single button component of an AdClickInfo.
 */
package com.vivo.mobilead.util;

import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.util.viewinfo.ViewInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view infos of the show and click reports, built from {@link ViewInfoUtil}.
 */
public class ViewInfoUtils {

    /** Where the view is, its visibility, opacity, share of the screen and cover; null for no view. */
    public static JSONObject getViewInfo(View view) {
        if (view == null) {
            return null;
        }
        try {
            // JSONObject.put throws JSONException for a NaN or infinite double, so a screen
            // dimension of 0 in the ratios makes the whole info null.
            return new JSONObject().put("coordinate", ViewInfoUtil.getCoordinate(view))
                    .put("visible", ViewInfoUtil.getVisualStatus(view))
                    .put("alpha", ViewInfoUtil.getAlpha(view))
                    .put("cover", ViewInfoUtil.getAreaCover(view))
                    .put("widthRatio", ViewInfoUtil.getWidthRatio(view))
                    .put("heightRatio", ViewInfoUtil.getHeightRatio(view));
        } catch (JSONException e) {
            VADLog.print(e);
            return null;
        }
    }

    /** Puts the clicked view's info in the click's components. */
    public static void attachClickView(AdData adData, View view, AdClickInfo clickInfo) {
        JSONObject info = getViewInfo(view);
        if (info != null && clickInfo != null) {
            // Replaces any earlier components with a one-item array; with no view or no clickInfo,
            // nothing changes.
            clickInfo.btnComponents = new JSONArray().put(info);
        }
    }
}
