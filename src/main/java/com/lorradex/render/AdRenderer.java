package com.lorradex.render;

import android.app.Activity;
import android.content.Context;

import com.lorradex.model.AdMaterial;
import com.lorradex.tracking.AdConfig;

/**
 * Renders an ad's material; it goes from created to shown and resumed, and ends released.
 */
public class AdRenderer {
    public static final int CREATED = 0;
    public static final int SHOWN = 1;
    public static final int RESUMED = 2;
    public static final int RELEASED = 3;

    protected final Context context;
    protected final AdConfig config;
    protected final String scene;
    protected RenderListener renderListener;
    protected Activity activity;
    public int state = CREATED;

    public AdRenderer(Context context, AdConfig config, String scene) {
        this.context = context;
        this.config = config;
        this.scene = scene;
    }

    public AdMaterial getMaterial() {
        return config == null ? null : config.material;
    }

    public void setRenderListener(RenderListener listener) {
        this.renderListener = listener;
    }

    // Shows once; a released renderer stays released.
    public void show() {
        if (state != CREATED) return;
        state = SHOWN;
        if (renderListener != null) {
            renderListener.onStart();
        }
    }

    public void resume() {
        if (state == SHOWN) {
            state = RESUMED;
        }
    }

    // The activity that hosts the ad; fullScreen is whether the ad covers it.
    public void attach(Activity activity, boolean fullScreen) {
        if (state != RELEASED) {
            this.activity = activity;
        }
    }

    public void release() {
        state = RELEASED;
        activity = null;
        renderListener = null;
    }
}
