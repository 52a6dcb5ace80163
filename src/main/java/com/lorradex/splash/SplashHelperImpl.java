/*
 * Implements SplashHelper by tracking each event and lifecycle change through AdTracking against
 * the config given to init. It then routes splash events: clicks go to the listener registered
 * under the config's key, the rest to the matching Callback method. init must come first, because
 * setSession and every track call read the stored config.
 */
package com.lorradex.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.lorradex.event.SplashEvent;
import com.lorradex.interaction.InteractionModule;
import com.lorradex.params.ParamsModule;
import com.lorradex.session.AdSession;
import com.lorradex.tracking.AdConfig;
import com.lorradex.tracking.AdTracking;
import com.lorradex.widget.ListenerRegistry;

import org.json.JSONObject;

public class SplashHelperImpl implements SplashHelper {
    private ViewGroup container;
    private AdConfig config;

    @Override
    public void init(Context context, ViewGroup container, AdConfig config) {
        this.container = container;
        this.config = config;
    }

    // The session's scene parameters go with the splash's tracked events.
    @Override
    public void setSession(AdSession session) {
        // Skipped before init or when the config has no batch; the params map is copied into a
        // JSONObject.
        if (session != null && config != null && config.batch != null) {
            config.batch.setParams(new JSONObject(session.getModule(ParamsModule.class).getParams()));
        }
    }

    @Override
    public void dispatchEvent(SplashEvent event, SplashAd.Callback callback) {
        if (event == null) return;
        // Every event is tracked first, even without a callback; the name comes from the code,
        // e.g. COUNTDOWN gives event_2.
        AdTracking.track(config, "event_" + event.type);
        if (event.type == SplashEvent.CLICK) {
            // A click reaches the listener that the splash registered under its key.
            InteractionModule.OnClickListener listener = config == null ? null
                    : ListenerRegistry.get(config.getListenerKey(), InteractionModule.OnClickListener.class);
            // The click passes the container and type 0, whatever the material.
            if (listener != null) listener.onClick(container, 0);
            // A click never reaches the callback.
            return;
        }
        if (callback == null) return;
        if (event.type == SplashEvent.SHOWN) {
            callback.onShown();
        } else if (event.type == SplashEvent.COUNTDOWN) {
            callback.onCountdown(event.remaining);
        } else if (event.type == SplashEvent.CLOSED) {
            callback.onClosed();
        }
    }

    @Override
    public void onResume() {
        AdTracking.track(config, "resume");
    }

    @Override
    public void onWindowFocus(boolean focus) {
        AdTracking.track(config, focus ? "focus" : "blur");
    }
}
