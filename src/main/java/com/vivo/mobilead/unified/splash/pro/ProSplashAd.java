/*
 * Keeps a splash view and the app's listener. bindData goes through init, which stores the given
 * view as the splash view. The notify methods forward each event to the listener and do nothing
 * until one is set.
 */
package com.vivo.mobilead.unified.splash.pro;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.mobilead.wrap.Bidding;

/**
 * The loaded pro splash ad: the app takes its view, sets its listener and hears the ad's events.
 */
public class ProSplashAd {
    private View splashView;
    private UnifiedVivoSplashAdListener listener;

    public void init(Bidding bidding, View container) {
        this.splashView = container;
    }

    public void bindData(Bidding bidding, View splashView) {
        init(bidding, splashView);
    }

    /**
     * Null until init or bindData runs.
     */
    public View getSplashView() {
        return splashView;
    }

    public void setSplashAdListener(UnifiedVivoSplashAdListener listener) {
        this.listener = listener;
    }

    public void notifyAdShow() {
        // Events that arrive before setSplashAdListener are dropped, not queued.
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void notifyAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public void notifyAdSkip() {
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    public void notifyAdTimeOver() {
        if (listener != null) {
            listener.onAdTimeOver();
        }
    }

    public void notifyAdFailed(VivoAdError error) {
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }
}
