/*
 * Reads the popup's delay and type from the keys delay and type; either one reads 0 when missing
 * or not a number.
 */
package com.vivo.ad.data;

import org.json.JSONObject;

/**
 * The activation popup of an ad: how long after the exposure it opens, and its kind.
 */
public class AdPopupInfo {
    private final int delaySeconds;
    private final int popupType;

    public AdPopupInfo(JSONObject json) {
        delaySeconds = json.optInt("delay");
        popupType = json.optInt("type");
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public int getPopupType() {
        return popupType;
    }
}
