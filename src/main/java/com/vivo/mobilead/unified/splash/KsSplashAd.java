/*
 * Supplies the KS source type to ThirdSplashAd, which does all the loading and tags each result
 * with it.
 */
package com.vivo.mobilead.unified.splash;

import android.content.Context;

import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The KS splash source: tags its results KS.
 */
public class KsSplashAd extends ThirdSplashAd {

    public KsSplashAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.KS;
    }
}
