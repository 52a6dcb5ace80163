/*
 * Parses the title and the image URL list once, at construction.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad's materials: its title and the images to load before the ad is ready.
 */
public class AdMaterial {
    private final String title;
    private final List<String> imageUrls = new ArrayList<>();

    public AdMaterial(JSONObject json) {
        // Falls back to "", so the title is never null.
        title = json.optString("title", "");
        JSONArray images = json.optJSONArray("imageUrls");
        // A missing or non-array value leaves the list empty; the order is kept.
        for (int i = 0; images != null && i < images.length(); i++) {
            imageUrls.add(images.optString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImageUrls() {
        // Returns the internal list itself, so a caller's changes alter this material.
        return imageUrls;
    }
}
