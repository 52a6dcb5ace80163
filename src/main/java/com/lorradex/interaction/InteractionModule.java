/*
 * Turns taps on a splash container into click callbacks, with the splash, renderer and listener
 * each bound through their own bind method.
 */
package com.lorradex.interaction;

import android.view.View;

import com.lorradex.render.AdRenderer;
import com.lorradex.splash.SplashAd;

/**
 * Clicks on a splash: a tap on its container reaches the bound listener, with the interaction
 * type of the renderer's material as the click type, unless the container is tagged touch-disabled.
 */
public class InteractionModule {
    /**
     * The splash whose container receives taps; it must be bound before the listener.
     */
    private SplashAd ad;
    private AdRenderer renderer;
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(View view, int clickType);
    }

    public void bind(SplashAd ad) {
        this.ad = ad;
    }

    public void bind(AdRenderer renderer) {
        this.renderer = renderer;
    }

    public void bind(OnClickListener listener) {
        this.listener = listener;
        // The container gets its tap handler only here. A listener bound before the splash is
        // stored, but it hears no container taps until it is bound again.
        if (ad != null && ad.getContainer() != null) {
            ad.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(v);
                }
            });
        }
    }

    private void click(View view) {
        // A touch-disabled view or a missing listener drops the tap.
        if (listener == null || InteractionUtils.isTouchDisabled(view)) return;
        // With no renderer bound, the click type is 0.
        int clickType = renderer == null ? 0 : InteractionUtils.getInteractionType(renderer.getMaterial());
        listener.onClick(view, clickType);
    }
}
