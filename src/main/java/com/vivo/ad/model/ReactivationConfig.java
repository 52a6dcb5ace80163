package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The reactivation limit the server sends in an ad's config ("reactivation"): the limit and the
 * count the server has seen for the app in the current window.
 */
public class ReactivationConfig {
    private final int limit;
    private final int count;

    public ReactivationConfig(JSONObject json) {
        limit = json.optInt("limit");
        count = json.optInt("count");
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }
}
