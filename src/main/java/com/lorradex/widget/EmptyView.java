/*
 * A View that draws nothing and forwards its window callbacks to one Callback. bind, setAdType and
 * setCallback must all run before the view is attached. The attach report is built once, at attach
 * time, from whatever is set then, and later settings are not reported again. On attach it calls
 * onAttached and then onViewEvent. On detach it calls onDetached, and focus changes pass their
 * flag through.
 */
package com.lorradex.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.tracking.AdConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * A view with nothing to draw, added to an ad's container to tell when the ad enters and leaves a
 * window and when that window gains or loses focus.
 */
public class EmptyView extends View {
    private final ViewGroup container;
    private final int viewType;
    private AdConfig config;
    private String scene;
    private int adType;
    /**
     * Null until set. Every forwarding method checks it, so without a callback, window changes are
     * ignored.
     */
    private Callback callback;

    public interface Callback {
        void onWindowFocusChanged(boolean hasFocus);

        void onAttached();

        void onDetached();

        void onViewEvent(View view, Map<String, Object> map);
    }

    public EmptyView(Context context, ViewGroup container, int viewType) {
        super(context);
        this.container = container;
        this.viewType = viewType;
    }

    public void bind(AdConfig config, String scene) {
        this.config = config;
        this.scene = scene;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback == null) return;
        callback.onAttached();
        // Tells where the ad went in: its scene, types and key.
        Map<String, Object> event = new HashMap<>();
        event.put("scene", scene);
        // Reads 0 if setAdType was never called.
        event.put("ad_type", adType);
        event.put("view_type", viewType);
        // Null when bind was never called or was given a null config.
        event.put("key", config == null ? null : config.getListenerKey());
        // The event carries the container, not this view.
        callback.onViewEvent(container, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) callback.onDetached();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (callback != null) callback.onWindowFocusChanged(hasWindowFocus);
    }
}
