/*
 * Runs the same interstitial flow as ThirdInterstitialAd and only overrides the source type with
 * AdSourceType.CSJ, so its results carry that tag.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The interstitial source of the CSJ network: tags its results as CSJ.
 */
public class CsjInterstitialAd extends ThirdInterstitialAd {

    public CsjInterstitialAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.CSJ;
    }
}
