/*
 * The app implements this interface; BaseBannerAd reports load failures through onAdFailed, with
 * the error's code and message wrapped in a VivoAdError.
 */
package com.vivo.mobilead.unified.banner;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * The app's banner callbacks.
 */
public interface UnifiedVivoBannerAdListener {
    void onAdReady(View adView);

    void onAdFailed(VivoAdError vivoAdError);

    void onAdShow();

    void onAdClick();
}
