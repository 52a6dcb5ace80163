/*
 * Reads the threshold from distance, narrowed from double to float; it falls back to 10 when the
 * key is absent or not a number.
 */
package com.vivo.ad.data;

import org.json.JSONObject;

/**
 * How far a slide must go, in dp, to count as a click.
 */
public class AdSlideConfig {
    private final float distanceThreshold;

    public AdSlideConfig(JSONObject json) {
        distanceThreshold = (float) json.optDouble("distance", 10);
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }
}
