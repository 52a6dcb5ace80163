/*
 * Holds one position's config. The position id and hop limit and count are read eagerly, and every
 * other setting is read from the kept JSON on each call. The popup, reactivation and background
 * getters therefore build a new object per call and return null when their key is absent.
 */
package com.vivo.ad.model;

import com.vivo.ad.data.AdPopupInfo;

import org.json.JSONObject;

/**
 * One source's config for a position (its source position id), and the limits the server sends
 * with an ad.
 */
public class AdConfig {
    public String positionId;
    private int hopLimit;
    private int hopCount;

    /**
     * This constructor keeps the empty default JSON, so every lazy getter gives false, 0 or null,
     * and the hop limit and count stay 0.
     */
    public AdConfig(String positionId) {
        this.positionId = positionId;
    }

    public AdConfig(JSONObject json) {
        // Passing a null fallback makes a missing id null rather than "".
        positionId = json.optString("positionId", null);
        hopLimit = json.optInt("hopLimit");
        hopCount = json.optInt("hopCount");
        // Field initializers run before the constructor body, so this replaces the empty default
        // JSON.
        this.json = json;
    }

    public int getHopLimit() {
        return hopLimit;
    }

    public int getHopCount() {
        return hopCount;
    }

    private JSONObject json = new JSONObject();

    public boolean isCloseButtonEnabled() {
        return json.optBoolean("closeButton");
    }

    /** 0: views the app adds besides its buttons take area clicks; else button clicks. */
    public int getExtraViewClickMode() {
        return json.optInt("extraViewClickMode");
    }

    public AdPopupInfo getPopupInfo() {
        JSONObject object = json.optJSONObject("popup");
        // A new AdPopupInfo is built on every call.
        return object == null ? null : new AdPopupInfo(object);
    }

    /** 0: the exposure is reported once the ad shows; else once it stayed in sight. */
    public int getExposureMode() {
        return json.optInt("exposureMode");
    }

    public ReactivationConfig getReactivationConfig() {
        JSONObject object = json.optJSONObject("reactivation");
        return object == null ? null : new ReactivationConfig(object);
    }

    public int getDailyLimit() {
        return json.optInt("dailyLimit");
    }

    public int getDailyCount() {
        return json.optInt("dailyCount");
    }

    /** The animated background of the ad's page; null when it has none. */
    public BackgroundConfig getBackgroundConfig() {
        JSONObject object = json.optJSONObject("background");
        return object == null ? null : new BackgroundConfig(object);
    }
}
