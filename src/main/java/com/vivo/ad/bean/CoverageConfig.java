/*
 * Keeps the coverage JSON and reads each limit from it on every getter call. Nothing is cached
 * except the index built from the areas array, and that index is null when the array is missing.
 */
package com.vivo.ad.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The limits that classify a click's area, and the index of the non-clickable regions.
 */
public class CoverageConfig {
    private final JSONObject json;
    private final CoverageIndex radius;

    public CoverageConfig(JSONObject json) {
        this.json = json;
        JSONArray areas = json.optJSONArray("areas");
        radius = areas == null ? null : new CoverageIndex(areas);
    }

    /**
     * A missing or non-numeric value falls back to a default. Lower-side limits and the minimum
     * ratios read as 0. rightLimit and lowerLimit read as Integer.MAX_VALUE, and maxRatio and
     * maxRatioY as Double.MAX_VALUE, so an absent upper bound takes the largest value.
     */
    public int getTopLimit() {
        return json.optInt("topLimit");
    }

    public int getAreaLimit() {
        return json.optInt("areaLimit");
    }

    public int getLeftLimit() {
        return json.optInt("leftLimit");
    }

    public int getRightLimit() {
        return json.optInt("rightLimit", Integer.MAX_VALUE);
    }

    public int getUpperLimit() {
        return json.optInt("upperLimit");
    }

    public int getLowerLimit() {
        return json.optInt("lowerLimit", Integer.MAX_VALUE);
    }

    public double getMinRatio() {
        return json.optDouble("minRatio", 0);
    }

    public double getMaxRatio() {
        return json.optDouble("maxRatio", Double.MAX_VALUE);
    }

    public double getMinRatioY() {
        return json.optDouble("minRatioY", 0);
    }

    public double getMaxRatioY() {
        return json.optDouble("maxRatioY", Double.MAX_VALUE);
    }

    /**
     * clickFlag, padding and offset read 0 when they are absent.
     */
    public int getClickFlag() {
        return json.optInt("clickFlag");
    }

    public int getPadding() {
        return json.optInt("padding");
    }

    public int getOffset() {
        return json.optInt("offset");
    }

    /** The index of the non-clickable areas. */
    public CoverageIndex getRadius() {
        return radius;
    }
}
