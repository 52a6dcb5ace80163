/*
 * Lazily creates one shared instance with double-checked locking on a volatile field. Drawables
 * are loaded from a registered plugin context when one exists, and from the caller's context
 * otherwise.
 */
package com.vivo.mobilead.adinterface;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PluginResoures {

    private static volatile PluginResoures mInstance;

    private Context mPluginContext;

    public static PluginResoures getInstance() {
        if (mInstance == null) {
            synchronized (PluginResoures.class) {
                if (mInstance == null) {
                    mInstance = new PluginResoures();
                }
            }
        }
        return mInstance;
    }

    public Drawable getDrawable(Context context, int res) {
        // The resource id must be valid in whichever context gets used. Returns null when no
        // plugin context is registered and the context passed in is null.
        if (mPluginContext != null && mPluginContext.getResources() != null) {
            return mPluginContext.getResources().getDrawable(res);
        } else if (context != null) {
            return context.getDrawable(res);
        }
        return null;
    }


    public void registerPluginContext(Context pluginContext) {
        this.mPluginContext = pluginContext;
    }
}
