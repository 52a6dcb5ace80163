package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The video of a video ad.
 */
public class Video {
    private final String videoUrl;

    public Video(JSONObject json) {
        videoUrl = json.optString("videoUrl", null);
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
