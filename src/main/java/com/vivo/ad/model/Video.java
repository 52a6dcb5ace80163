/*
 * Parses the video URL and duration once; the URL stays null when absent.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The video of a video ad.
 */
public class Video {
    private final String videoUrl;
    private final int duration;

    public Video(JSONObject json) {
        videoUrl = json.optString("videoUrl", null);
        // 0 when the key is missing.
        duration = json.optInt("duration");
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** The video's length in seconds; 0 when unknown. */
    public int getDuration() {
        return duration;
    }
}
