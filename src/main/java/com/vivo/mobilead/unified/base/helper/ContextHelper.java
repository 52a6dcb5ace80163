package com.vivo.mobilead.unified.base.helper;

import android.content.Context;

import com.vivo.mobilead.util.DeviceInfo;

/**
 * What the SDK reads through the app's context.
 */
public class ContextHelper {

    /** The id of this install of the app, kept in its preferences; empty without a context. */
    public static String getDeviceIdentifier(Context context) {
        return context == null ? "" : DeviceInfo.getDeviceId();
    }
}
