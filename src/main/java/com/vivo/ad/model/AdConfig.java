package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * One source's config for a position (its source position id), and the limits the server sends
 * with an ad.
 */
public class AdConfig {
    public String positionId;
    private int hopLimit;
    private int hopCount;

    public AdConfig() {
    }

    public AdConfig(String positionId) {
        this.positionId = positionId;
    }

    public AdConfig(JSONObject json) {
        positionId = json.optString("positionId", null);
        hopLimit = json.optInt("hopLimit");
        hopCount = json.optInt("hopCount");
        dailyLimit = json.optInt("dailyLimit");
        dailyCount = json.optInt("dailyCount");
        JSONObject reactivation = json.optJSONObject("reactivation");
        reactivationConfig = reactivation == null ? null : new ReactivationConfig(reactivation);
    }

    public int getHopLimit() {
        return hopLimit;
    }

    public int getHopCount() {
        return hopCount;
    }

    private int dailyLimit;
    private int dailyCount;
    private ReactivationConfig reactivationConfig;

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public ReactivationConfig getReactivationConfig() {
        return reactivationConfig;
    }
}
