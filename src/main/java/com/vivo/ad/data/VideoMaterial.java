/*
 * Reads videoUrl and maxDuration once, in the constructor. A missing URL gives "" and a missing
 * duration gives 0, so callers cannot tell these apart from real values.
 */
package com.vivo.ad.data;

import org.json.JSONObject;

/**
 * An ad's video: its URL and the play time (s) after which a play counts as effective.
 */
public class VideoMaterial {
    private final String videoUrl;
    private final int maxDuration;

    public VideoMaterial(JSONObject json) {
        videoUrl = json.optString("videoUrl");
        maxDuration = json.optInt("maxDuration");
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getMaxDuration() {
        return maxDuration;
    }
}
