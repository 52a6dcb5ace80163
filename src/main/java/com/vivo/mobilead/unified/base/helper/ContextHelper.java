package com.vivo.mobilead.unified.base.helper;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.lifecycle.ActivityTracker;

/**
 * Contexts for the SDK's windows.
 */
public class ContextHelper {

    /** A dialog needs an activity: the given one, else the app's top activity, else the context. */
    public static Context getDialogContext(Context context) {
        if (context instanceof Activity) {
            return context;
        }
        Activity top = ActivityTracker.getInstance().getTopActivity();
        return top != null ? top : context;
    }
}
