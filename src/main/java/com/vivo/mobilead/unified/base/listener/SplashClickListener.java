/*
 * The splash ad implements this interface and sets it on SplashAdView, which calls it from its
 * touch, click, sensor and countdown handling.
 */
package com.vivo.mobilead.unified.base.listener;

import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdClickInfo;

/**
 * What the splash view tells its ad: shown, the kinds of click, skip and the end of the countdown.
 */
public interface SplashClickListener {
    void onAdShow();

    void onSlide(View view, AdClickInfo adClickInfo);

    void btnClick(AdData adData, AdClickInfo adClickInfo);

    /**
     * SplashAdView always passes false for skip.
     */
    void fiveClick(AdData adData, AdClickInfo adClickInfo, boolean skip);

    void onShake(AdClickInfo adClickInfo);

    void onWipeClick(AdData adData, AdClickInfo adClickInfo);

    void skipAd();

    void timeOver();
}
