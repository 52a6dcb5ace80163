/*
 * Parses an array of area objects into CoverageArea objects. queryRegions returns, in array order,
 * the areas with a region that overlaps the given rectangle.
 */
package com.vivo.ad.bean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the non-clickable areas that overlap a rectangle.
 */
public class CoverageIndex {
    private final List<CoverageArea> areas = new ArrayList<>();

    public CoverageIndex(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            areas.add(new CoverageArea(json.optJSONObject(i)));
        }
    }

    public List<CoverageArea> queryRegions(int left, int top, int right, int bottom) {
        List<CoverageArea> matched = new ArrayList<>();
        for (CoverageArea area : areas) {
            if (area.intersects(left, top, right, bottom)) {
                matched.add(area);
            }
        }
        // Returns a new list on each call: empty when nothing overlaps, never null.
        return matched;
    }
}
