/*
 * Parses a rule object into an optional primary target and a list of targets, all built as
 * AdTarget.
 */
package com.vivo.ad.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The click-area targets of a strategy; a primary target overrides them all.
 */
public class AdRule {
    private final AdTarget primaryTarget;
    private final List<AdTarget> targets = new ArrayList<>();

    public AdRule(JSONObject json) {
        JSONObject primary = json.optJSONObject("primaryTarget");
        // Null when primaryTarget is missing or is not an object.
        primaryTarget = primary == null ? null : new AdTarget(primary);
        JSONArray array = json.optJSONArray("targets");
        // A missing targets array leaves the list empty; otherwise the list keeps the array's
        // order.
        for (int i = 0; array != null && i < array.length(); i++) {
            targets.add(new AdTarget(array.optJSONObject(i)));
        }
    }

    public AdTarget getPrimaryTarget() {
        return primaryTarget;
    }

    public List<AdTarget> getTargets() {
        return targets;
    }
}
