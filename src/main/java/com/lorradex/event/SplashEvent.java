/*
 * Carries an event type code and, for a countdown, the time left; SplashHelperImpl maps the codes
 * to callback methods.
 */
package com.lorradex.event;

/**
 * An event of a splash that its helper hands on to the splash's callback.
 */
public class SplashEvent {
    /**
     * Type codes; CLICK goes to the registered click listener instead of the callback.
     */
    public static final int SHOWN = 1;
    public static final int COUNTDOWN = 2;
    public static final int CLOSED = 3;
    public static final int CLICK = 4;

    public final int type;
    // The time left, for a countdown.
    public final long remaining;

    public SplashEvent(int type, long remaining) {
        this.type = type;
        this.remaining = remaining;
    }
}
