/*
 * Supplies the KS source type to the third-network interstitial path, so every load result the
 * base class sends on is tagged as KS.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The interstitial source of the KS network: tags its results as KS.
 */
public class KsInterstitialAd extends ThirdInterstitialAd {

    public KsInterstitialAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.KS;
    }
}
