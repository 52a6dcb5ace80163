/*
 * Keeps one process-wide flags value behind a singleton; it is volatile, so a value set on one
 * thread is seen by readers on others.
 */
package com.lorradex.config;

/**
 * Switches of the render and tracking part, as bits of one flags value.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private volatile int flags;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
