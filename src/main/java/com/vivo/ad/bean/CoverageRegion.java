/*
 * Reads a rectangle from a four-element array; a missing or non-numeric element reads as 0.
 */
package com.vivo.ad.bean;

import org.json.JSONArray;

/**
 * A rectangle, [left, top, right, bottom] in screen pixels.
 */
public class CoverageRegion {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public CoverageRegion(JSONArray json) {
        left = json.optInt(0);
        top = json.optInt(1);
        right = json.optInt(2);
        bottom = json.optInt(3);
    }

    boolean intersects(int l, int t, int r, int b) {
        // Shared edges do not count: [0,0,10,10] and a rectangle whose left is 10 only touch, so
        // the result is false.
        return left < r && l < right && top < b && t < bottom;
    }

    public boolean contains(int x, int y) {
        // Half-open: (0,0) is inside [0,0,10,10], but (10,5) is not.
        return x >= left && x < right && y >= top && y < bottom;
    }
}
