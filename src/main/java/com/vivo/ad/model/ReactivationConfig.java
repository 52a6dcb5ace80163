/*
 * Parses the limit and count once; both are 0 when absent, and comparing them is left to callers.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The reactivation popup's limit for an app, and how often the server counted it shown.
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
