/*
 * An Application whose base context is the given plugin context, attached at construction so its
 * context calls delegate to it.
 */
package com.vivo.adloadsdk.activity;

import android.app.Application;
import android.content.Context;

/**
 * A plugin's application: over its PluginContext, it serves the plugin's resources, assets and
 * class loader.
 */
public class PluginApplication extends Application {

    public PluginApplication(Context pluginContext) {
        attachBaseContext(pluginContext);
    }
}
