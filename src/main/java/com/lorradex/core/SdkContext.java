/*
 * Holds one static context that the part's other classes read.
 */
package com.lorradex.core;

import android.content.Context;

/**
 * The application context of the render and tracking part; a session sets it when it starts.
 */
public class SdkContext {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            // A null ctx leaves the old value; the application context is preferred, so an
            // activity passed in is not the one kept.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
