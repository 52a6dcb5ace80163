/*
 * Runs the same interstitial flow as ThirdInterstitialAd and only overrides the source type with
 * AdSourceType.GDT, so its results carry that tag.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The interstitial source of the GDT network: tags its results as GDT.
 */
public class GdtInterstitialAd extends ThirdInterstitialAd {

    public GdtInterstitialAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.GDT;
    }
}
