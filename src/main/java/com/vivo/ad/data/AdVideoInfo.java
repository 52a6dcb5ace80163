package com.vivo.ad.data;

import org.json.JSONObject;

/**
 * An ad's video: its URL and its duration in seconds.
 */
public class AdVideoInfo {
    private final String url;
    private final int duration;

    public AdVideoInfo(JSONObject json) {
        url = json.optString("url");
        duration = json.optInt("duration");
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
