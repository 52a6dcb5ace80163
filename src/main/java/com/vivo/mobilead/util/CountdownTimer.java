/*
 * Adapts PausableTimer to a one-method Callback, handing it the total millis and onFinish as its
 * finish action.
 */
package com.vivo.mobilead.util;

/**
 * A countdown on the main thread that runs only while resumed; it calls back once the time is used
 * up. It starts paused.
 */
public class CountdownTimer extends PausableTimer {

    public CountdownTimer(long millis, long interval, Callback callback) {
        super(millis, callback::onFinish);
    }

    /** Told once the countdown is over. */
    public interface Callback {
        void onFinish();
    }
}
