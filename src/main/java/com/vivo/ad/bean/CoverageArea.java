/*
 * Parses a regions array of four-number arrays into CoverageRegion objects, and tells whether any
 * of them overlaps a given rectangle.
 */
package com.vivo.ad.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of non-clickable regions; its bounds hold them all.
 */
public class CoverageArea {
    private final List<CoverageRegion> regions = new ArrayList<>();

    public CoverageArea(JSONObject json) {
        JSONArray array = json.optJSONArray("regions");
        for (int i = 0; array != null && i < array.length(); i++) {
            regions.add(new CoverageRegion(array.optJSONArray(i)));
        }
    }

    boolean intersects(int left, int top, int right, int bottom) {
        // Stops at the first overlapping region. An area with no regions never overlaps anything.
        for (CoverageRegion region : regions) {
            if (region.intersects(left, top, right, bottom)) {
                return true;
            }
        }
        return false;
    }

    public List<CoverageRegion> getRegions() {
        return regions;
    }
}
