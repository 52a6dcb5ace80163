/*
 * Ties tracking to an ad's config. onInit must run before track, because track drops events
 * without any error while batch is null or tracking is off.
 */
package com.lorradex.tracking;

/**
 * Tracking of an ad: init starts the ad's event batch, and each tracked event is added to it while
 * tracking is on.
 */
public class AdTracking {

    public static void onInit(AdConfig config) {
        if (config == null) return;
        EventBatch batch = new EventBatch();
        batch.setTitle(config.listenerKey);
        batch.setTimestamp(System.currentTimeMillis());
        // Replaces any earlier batch, so calling onInit again drops the events collected so far.
        config.batch = batch;
    }

    public static boolean isEnabled(AdConfig config) {
        return config != null && config.trackingEnabled;
    }

    public static void track(AdConfig config, String name) {
        if (isEnabled(config) && config.batch != null) {
            config.batch.addEvent(new TrackingEvent(name));
        }
    }
}
