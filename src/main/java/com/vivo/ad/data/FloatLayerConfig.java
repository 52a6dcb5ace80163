/*
 * Keeps the layer JSON and reads text and imageUrl from it on each call; a missing key gives "",
 * never null.
 */
package com.vivo.ad.data;

import org.json.JSONObject;

/**
 * What the ad's float layer shows: its text and image.
 */
public class FloatLayerConfig {
    private final JSONObject json;

    public FloatLayerConfig(JSONObject json) {
        this.json = json;
    }

    public String getText() {
        return json.optString("text");
    }

    public String getImageUrl() {
        return json.optString("imageUrl");
    }
}
