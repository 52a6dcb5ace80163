/*
 * Reads imageSize as a string and the imageUrls array into a list, in order, once in the
 * constructor.
 */
package com.vivo.ad.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad's images as a native ad shows them: their URLs and their size, "width*height".
 */
public class AdImageInfo {
    private final String size;
    private final List<String> urls = new ArrayList<>();

    public AdImageInfo(JSONObject json) {
        // optString gives "" when imageSize is missing, never null.
        size = json.optString("imageSize");
        JSONArray images = json.optJSONArray("imageUrls");
        // A missing imageUrls array leaves the list empty.
        for (int i = 0; images != null && i < images.length(); i++) {
            urls.add(images.optString(i));
        }
    }

    public String getSize() {
        return size;
    }

    public List<String> getUrls() {
        return urls;
    }
}
