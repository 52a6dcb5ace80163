/*
 * Resources built from the plugin's assets with the host's display metrics and configuration, so
 * density and locale follow the host.
 */
package com.vivo.adloadsdk.activity;

import android.content.res.Resources;

/**
 * The plugin's resources, measured with the host's display metrics and configuration.
 */
public class ResourcesWrapper extends Resources {

    public ResourcesWrapper(Resources pluginResources, Resources hostResources) {
        super(pluginResources.getAssets(), hostResources.getDisplayMetrics(), hostResources.getConfiguration());
    }
}
