/*
 * Stand-in for the creative renderer, which is not rebuilt: it keeps the renderer's states and
 * tells its listener when it is shown, but draws nothing.
 */
package com.lorradex.render;

import android.app.Activity;

import com.lorradex.model.AdMaterial;
import com.lorradex.tracking.AdConfig;

/**
 * Renders an ad's material; it goes from created to shown and resumed, and ends released.
 */
public class AdRenderer {
    /**
     * States in order: show and resume only move forward, and release can come from any state.
     */
    public static final int CREATED = 0;
    public static final int SHOWN = 1;
    public static final int RESUMED = 2;
    public static final int RELEASED = 3;

    protected final AdConfig config;
    protected RenderListener renderListener;
    public int state = CREATED;

    public AdRenderer(AdConfig config) {
        this.config = config;
    }

    public AdMaterial getMaterial() {
        // A null config gives a null material.
        return config == null ? null : config.material;
    }

    public void setRenderListener(RenderListener listener) {
        this.renderListener = listener;
    }

    // Shows once; a released renderer stays released.
    public void show() {
        // E.g. show then show calls onStart once, and release then show leaves RELEASED and calls
        // nothing.
        if (state != CREATED) return;
        state = SHOWN;
        if (renderListener != null) {
            renderListener.onStart();
        }
    }

    public void resume() {
        // resume needs a prior show; from CREATED or RELEASED it does nothing.
        if (state == SHOWN) {
            state = RESUMED;
        }
    }

    // The activity that hosts the ad; fullScreen is whether the ad covers it. The plain renderer
    // draws nothing into it.
    public void attach(Activity activity, boolean fullScreen) {
    }

    public void release() {
        state = RELEASED;
        // With the listener dropped, later renderer events reach no one.
        renderListener = null;
    }
}
