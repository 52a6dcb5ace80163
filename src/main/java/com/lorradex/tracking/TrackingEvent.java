package com.lorradex.tracking;

/**
 * One tracked event of an ad: its name and when it happened.
 */
public class TrackingEvent {
    public final String name;
    public final long time = System.currentTimeMillis();
    public DisplayConfig displayConfig;

    public TrackingEvent(String name) {
        this.name = name;
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }
}
