/*
 * Pulls display texts from an ad's JSON material and the package name from its app info, giving ""
 * wherever the ad, the material or the field is missing, so views can use the results without null
 * checks.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

import org.json.JSONObject;

/**
 * The texts of an ad's material and the package of its app; empty when the ad has none.
 */
public class AdFieldUtils {

    public static String getTitleText(AdData adData) {
        return material(adData).optString("title");
    }

    public static String getDescText(AdData adData) {
        return material(adData).optString("desc");
    }

    public static String getIconUrlText(AdData adData) {
        return material(adData).optString("iconUrl");
    }

    public static String getPackageName(AdData adData) {
        // Each link of the chain is checked, so a null ad, app info or package name all give "".
        return adData == null || adData.getAppInfo() == null || adData.getAppInfo().getPackageName() == null
                ? "" : adData.getAppInfo().getPackageName();
    }

    private static JSONObject material(AdData adData) {
        // A missing material becomes an empty object, on which every optString returns "".
        JSONObject material = adData == null ? null : adData.toJson().optJSONObject("material");
        return material == null ? new JSONObject() : material;
    }
}
