/*
 * Turns parts of the SDK's JSON config into values: the source list of a position from AdManager,
 * and the timeout and monitor sections from ConfigManager. Each call reads the config again and
 * builds a new map, so a caller may change its result freely.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdConfig;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.manager.ConfigManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the position and timeout parts of the config.
 */
public class AdConfigUtil {
    /**
     * In ms; used when the timeouts section has no entry for the ad type.
     */
    private static final long DEFAULT_TIMEOUT = 3000L;

    /** The sources of a position, by source type, each with its source position id. */
    public static HashMap<Integer, AdConfig> getAdConfigs(String positionId) {
        HashMap<Integer, AdConfig> configs = new HashMap<>();
        JSONObject position = AdManager.getInstance().getPositionConfig(positionId);
        // A missing position, or one without a sources object, gives an empty map and never null.
        JSONObject sources = position == null ? null : position.optJSONObject("sources");
        if (sources != null) {
            for (Iterator<String> keys = sources.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Keys must be decimal strings, since Integer.valueOf throws NumberFormatException
                // on a key such as "abc"; each value is that source's text, handed to AdConfig.
                configs.put(Integer.valueOf(key), new AdConfig(sources.optString(key)));
            }
        }
        return configs;
    }

    /** The load timeout of an ad type in ms. */
    public static Long getTimeout(int adType) {
        // The section is keyed by the ad type in decimal, so type 3 is looked up as "3"; a missing
        // or non-numeric entry gives 3000.
        return ConfigManager.getInstance().getSection("timeouts").optLong(String.valueOf(adType), DEFAULT_TIMEOUT);
    }

    /** The exposure monitor URL of each source type. */
    public static HashMap<Integer, String> getConfigMap() {
        HashMap<Integer, String> map = new HashMap<>();
        JSONObject monitors = ConfigManager.getInstance().getSection("configMap");
        for (Iterator<String> keys = monitors.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // As with sources, a non-numeric key throws, and a key present with no string value
            // maps to "".
            map.put(Integer.valueOf(key), monitors.optString(key));
        }
        return map;
    }
}
