/*
 * The app receives either the loaded ProSplashAd, from which it takes the view, or the load error.
 */
package com.vivo.mobilead.unified.splash.pro;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * The pro splash callbacks: the loaded ad object, or the failure.
 */
public interface ProVivoSplashAdListener {
    void onAdLoadSuccess(ProSplashAd proSplashAd);

    void onAdFailed(VivoAdError vivoAdError);
}
