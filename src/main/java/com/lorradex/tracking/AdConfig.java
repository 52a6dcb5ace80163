/*
 * Holds one ad's settings as public fields that other code reads and writes directly.
 * AdTracking.onInit fills batch, and AdTracking.track adds to it only while trackingEnabled is
 * true and batch is set.
 */
package com.lorradex.tracking;

import com.lorradex.model.AdMaterial;

/**
 * Settings of one ad of the render and tracking part, with the batch that its tracking fills.
 */
public class AdConfig {
    // Key under which the ad's listeners are registered.
    public String listenerKey;
    // 4 renders the material; other types show no renderer.
    public int renderType;
    public int viewType;
    public boolean trackingEnabled;
    public AdMaterial material;
    public EventBatch batch;

    public String getListenerKey() {
        return listenerKey;
    }

    public int getRenderType() {
        return renderType;
    }

    public int getViewType() {
        return viewType;
    }
}
