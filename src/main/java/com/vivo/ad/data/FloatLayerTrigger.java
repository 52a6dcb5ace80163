/*
 * Keeps the trigger JSON and reads delaySeconds and layerType from it on each call; either one
 * reads 0 when missing or not a number.
 */
package com.vivo.ad.data;

import org.json.JSONObject;

/**
 * When the ad's float layer comes up over the shown ad (seconds after the show) and its kind.
 */
public class FloatLayerTrigger {
    private final JSONObject json;

    public FloatLayerTrigger(JSONObject json) {
        this.json = json;
    }

    public int getDelaySeconds() {
        return json.optInt("delaySeconds");
    }

    public int getLayerType() {
        return json.optInt("layerType");
    }
}
