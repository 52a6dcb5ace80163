/*
 * Reads a native ad's display and click rules, mostly from its rules object through
 * ClickFilter.rules, which gives an empty object for a null ad or one without rules.
 */
package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdData;

/**
 * What a native ad must show and which of the app's buttons take clicks, from the ad's "rules".
 */
public class AdRuleUtils {

    /** How many of the app's buttons take clicks, in the order registered; all unless the ad limits them. */
    public static int getClickableButtonCount(Context context, AdData adData) {
        // An absent key gives Integer.MAX_VALUE, so a caller comparing a button's index against it
        // accepts every button.
        return ClickFilter.rules(adData).optInt("clickableButtons", Integer.MAX_VALUE);
    }

    /** A download ad with app details shows the app's compliance views. */
    public static boolean needComplianceView(AdData adData) {
        // A non-null extra info is enough here; AppDetailUtil also needs the app's name.
        return adData != null && adData.isDownloadType() && adData.getExtraInfo() != null;
    }

    /** A download ad gets a download button when the app placed none, unless its rules say no. */
    public static boolean needDownloadButton(AdData adData) {
        // A null or non-download ad never gets one, whatever its rules say.
        return adData != null && adData.isDownloadType() && ClickFilter.rules(adData).optBoolean("downloadButton", true);
    }
}
