package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BaseUnifiedAd;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * The base of the interstitial ads: the app's ad listener and its video listener.
 */
public abstract class InterstitialAdBase extends BaseUnifiedAd {
    protected UnifiedVivoInterstitialAdListener adListener;
    protected MediaListener mediaListener;

    public InterstitialAdBase(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    protected int getAdType() {
        return 4;
    }
}
