/*
 * Declares the helper of one splash. init comes first with the container and config; after it a
 * session can be linked and events and lifecycle changes forwarded.
 */
package com.lorradex.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.lorradex.event.SplashEvent;
import com.lorradex.session.AdSession;
import com.lorradex.tracking.AdConfig;

/**
 * Tracks a splash while tracking is on and hands its events on to the splash's callback.
 */
public interface SplashHelper {
    void init(Context context, ViewGroup container, AdConfig config);

    void setSession(AdSession session);

    void dispatchEvent(SplashEvent event, SplashAd.Callback callback);

    void onResume();

    void onWindowFocus(boolean focus);
}
