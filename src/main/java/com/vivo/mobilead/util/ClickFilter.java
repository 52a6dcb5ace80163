/*
 * Reads boolean switches from an ad's rules object; rules, shared with AdRuleUtils and
 * ComplianceUtils, turns a null ad or absent rules into an empty object, so each switch falls back
 * to its default.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdClickInfo;

import org.json.JSONObject;

/**
 * Which clicks an ad takes besides its buttons, from the ad's "rules": clicks on its area and on
 * its video, both on unless the ad turns them off.
 */
public class ClickFilter {

    public static boolean isAreaClickable(AdData adData) {
        return rules(adData).optBoolean("areaClick", true);
    }

    public static boolean isVideoClickable(AdData adData) {
        return rules(adData).optBoolean("videoClick", true);
    }

    /** A widget click that is no button click counts only where area clicks do. */
    public static boolean shouldIgnore(AdClickInfo clickInfo, AdData adData) {
        return !isAreaClickable(adData);
    }

    static JSONObject rules(AdData adData) {
        JSONObject rules = adData == null ? null : adData.toJson().optJSONObject("rules");
        // An empty object rather than null, so callers read keys with no checks.
        return rules == null ? new JSONObject() : rules;
    }
}
