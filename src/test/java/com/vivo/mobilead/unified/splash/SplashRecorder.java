/*
 * Collects what the splash ad listeners report so tests can assert on it. Lifecycle callbacks
 * (show, click, skip, time over) are appended in arrival order to one list. The ready view, the
 * loaded pro ad and the failure are kept in fields, which tests poll from the main thread. When
 * attachOnReady is set, the ready view is also added to that group.
 */
package com.vivo.mobilead.unified.splash;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.pro.ProSplashAd;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener;

import java.util.ArrayList;
import java.util.List;

/** Records what the app's splash listeners hear. */
class SplashRecorder implements UnifiedVivoSplashAdListener, ProVivoSplashAdListener {
    /**
     * Keeps duplicates and order, so a repeated callback shows up as a second entry.
     */
    final List<String> events = new ArrayList<>();
    View readyView;
    ProSplashAd proAd;
    VivoAdError error;
    /** Where the app attaches the ready view, as it would in onAdReady; null attaches none. */
    ViewGroup attachOnReady;

    @Override
    public void onAdReady(View adView) {
        // Stored before any attach, so a test that waits for this field to be non-null still sees
        // the view even when attaching fails.
        readyView = adView;
        if (attachOnReady != null) {
            attachOnReady.addView(adView);
        }
    }

    @Override
    public void onAdLoadSuccess(ProSplashAd proSplashAd) {
        proAd = proSplashAd;
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        error = vivoAdError;
    }

    @Override
    public void onAdShow() {
        events.add("show");
    }

    @Override
    public void onAdClick() {
        events.add("click");
    }

    @Override
    public void onAdSkip() {
        events.add("skip");
    }

    @Override
    public void onAdTimeOver() {
        events.add("timeOver");
    }
}
