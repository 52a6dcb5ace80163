/*
 * Reads the background settings from the kept JSON on each call.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The animated background behind an interstitial: on or off, its animation and its colour.
 */
public class BackgroundConfig {
    private final JSONObject json;

    public BackgroundConfig(JSONObject json) {
        this.json = json;
    }

    public boolean isEnabled() {
        // False when the key is missing, so a background without "enabled" counts as off.
        return json.optBoolean("enabled");
    }

    public String getAnimationUrl() {
        return json.optString("animationUrl");
    }

    public String getColor() {
        // "" when the key is missing; the value is passed on as text and not parsed as a colour
        // here.
        return json.optString("color");
    }
}
