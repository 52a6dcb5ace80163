/*
 * Helpers for bid and report data: a started check based on VivoAdHelper's context, a one-entry
 * token map, a position's report tag, and an int put into JSON that logs instead of throwing.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.mobilead.manager.VivoAdHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Tokens and keys: the sources' bid tokens, a position's report tag, and counts kept in JSON.
 */
public class TokenUtil {

    static boolean isSdkStarted() {
        return VivoAdHelper.from().getContext() != null;
    }

    /** A source's bid token, "key" to "mediaId:positionId"; empty when it can't load. */
    static HashMap<String, String> buildTokenMap(String key, String positionId, boolean ready) {
        HashMap<String, String> map = new HashMap<>();
        if (ready && !TextUtils.isEmpty(positionId)) {
            // Example: media id m1, position p9 and key k give {k=m1:p9}; if not ready, or with an
            // empty position, the map is empty.
            map.put(key, VivoAdHelper.from().getMediaId() + ":" + positionId);
        }
        return map;
    }

    /** The tag the server gave a position for its reports; "" when it gave none. */
    public static String getReportTag(JSONObject positionConfig) {
        return positionConfig == null ? "" : positionConfig.optString("tag");
    }

    public static void put(JSONObject json, String key, int value) {
        try {
            // A null key makes put throw; the exception is logged and the JSON is left unchanged.
            json.put(key, value);
        } catch (JSONException e) {
            VADLog.print(e);
        }
    }
}
