/*
 * Static helpers that pick a context for SDK dialogs and read the device identifier.
 */
package com.vivo.mobilead.unified.base.helper;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.util.DeviceInfo;

/**
 * What the SDK reads through the app's context, and the contexts for its windows.
 */
public class ContextHelper {

    /** A dialog needs an activity: the given one, else the app's top activity, else the context. */
    public static Context getDialogContext(Context context) {
        if (context instanceof Activity) {
            return context;
        }
        // With a context that is not an activity and no tracked top activity, the given context is
        // returned as it is, null included.
        Activity top = ActivityTracker.getInstance().getTopActivity();
        return top != null ? top : context;
    }

    /** The id of this install of the app, kept in its preferences; empty without a context. */
    public static String getDeviceIdentifier(Context context) {
        // The context is only checked for null; the id itself comes from DeviceInfo.
        return context == null ? "" : DeviceInfo.getDeviceId();
    }
}
