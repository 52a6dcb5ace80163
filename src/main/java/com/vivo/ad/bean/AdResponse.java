/*
 * Parses a bid response JSON once: each element of adItems becomes an AdItem, and the strategy
 * object becomes an AdStrategy.
 */
package com.vivo.ad.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bid response an ad came with: its items and the click strategy.
 */
public class AdResponse {
    private final List<AdItem> adItems = new ArrayList<>();
    private final AdStrategy strategy;

    public AdResponse(JSONObject json) {
        JSONArray items = json.optJSONArray("adItems");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // A missing array leaves the list empty. An element that is not an object is kept as
            // null, so list positions match array positions and callers must allow null items.
            adItems.add(item == null ? null : new AdItem(item));
        }
        JSONObject object = json.optJSONObject("strategy");
        // Null when strategy is missing or is not an object.
        strategy = object == null ? null : new AdStrategy(object);
    }

    public List<AdItem> getAdItems() {
        return adItems;
    }

    public AdStrategy getStrategy() {
        return strategy;
    }
}
