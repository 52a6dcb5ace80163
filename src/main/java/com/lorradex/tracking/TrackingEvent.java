/*
 * Names one event that AdTracking.track adds to an ad's batch; its display config stays null until
 * something assigns it.
 */
package com.lorradex.tracking;

/**
 * One tracked event of an ad, by its name.
 */
public class TrackingEvent {
    public final String name;
    public DisplayConfig displayConfig;

    public TrackingEvent(String name) {
        this.name = name;
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }
}
