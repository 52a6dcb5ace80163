/*
 * Gives the install's stored id and a random session id made once when the class loads, so it
 * stays fixed for the process and changes with each new one.
 */
package com.vivo.mobilead.util;

import java.util.UUID;

/**
 * Ids of this install and this run of the app.
 */
public class DeviceInfo {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /** The install's id, kept in the app's preferences. */
    public static String getDeviceId() {
        return LocalStateManager.getInstance().getDeviceId();
    }

    public static String getSessionId() {
        return SESSION_ID;
    }
}
