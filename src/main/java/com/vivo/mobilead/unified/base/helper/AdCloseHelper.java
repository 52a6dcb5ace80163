/*
 * Unwraps a context to its Activity and finishes that activity.
 */
package com.vivo.mobilead.unified.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the activity behind an ad's context.
 */
public class AdCloseHelper {

    public static Activity getActivity(Context context) {
        // Walks down the base contexts until one is an Activity. A null context, or one that is
        // not a ContextWrapper, ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Closes the page the context belongs to. */
    public static void close(Context context) {
        Activity activity = getActivity(context);
        // Nothing happens when no activity is found.
        if (activity != null) {
            activity.finish();
        }
    }
}
