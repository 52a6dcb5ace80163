/*
 * Holds the track info given at construction, plus start and end times set later; both times stay
 * 0 until their setters run.
 */
package com.vivo.ad.data;

/**
 * The track of one click: the ad's track info and when the touch began and ended.
 */
public class ClickTrack {
    private final String trackInfo;
    private long startTime;
    private long endTime;

    public ClickTrack(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
