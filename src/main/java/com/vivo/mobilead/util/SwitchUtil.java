/*
 * Reads the "switches" section from ConfigManager on every call. A source is on unless its boolean
 * key is false. The per-type form also needs the ad type to be absent from the source's "Off"
 * array.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.manager.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The config's switches of the other ad sources: on unless the server turns a source off, for
 * all ad types or for some ("csjOff": [adType, ...]).
 */
public class SwitchUtil {

    public static boolean isCsjEnabled() {
        return isEnabled("csj");
    }

    public static boolean isCsjEnabled(int adType) {
        return isEnabled("csj", adType);
    }

    public static boolean isGdtEnabled() {
        return isEnabled("gdt");
    }

    public static boolean isGdtEnabled(int adType) {
        return isEnabled("gdt", adType);
    }

    public static boolean isKsEnabled() {
        return isEnabled("ks");
    }

    public static boolean isKsEnabled(int adType) {
        return isEnabled("ks", adType);
    }

    public static boolean isTtEnabled() {
        return isEnabled("tt");
    }

    private static boolean isEnabled(String source) {
        // optBoolean with default true means a missing key leaves the source on.
        return ConfigManager.getInstance().getSection("switches").optBoolean(source, true);
    }

    private static boolean isEnabled(String source, int adType) {
        // The global switch wins: a source that is off everywhere is off for every type, without
        // its list being read.
        if (!isEnabled(source)) {
            return false;
        }
        JSONObject switches = ConfigManager.getInstance().getSection("switches");
        // Example: {"gdt": true, "gdtOff": [3]} makes isGdtEnabled(3) false and isGdtEnabled(4)
        // true.
        JSONArray off = switches.optJSONArray(source + "Off");
        for (int i = 0; off != null && i < off.length(); i++) {
            // optInt reads a non-numeric entry as 0, so such an entry turns off ad type 0.
            if (off.optInt(i) == adType) {
                return false;
            }
        }
        return true;
    }
}
