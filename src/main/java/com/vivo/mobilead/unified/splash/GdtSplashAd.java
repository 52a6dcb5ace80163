/*
 * Supplies the GDT source type to ThirdSplashAd, which does all the loading and tags each success
 * and failure result with it.
 */
package com.vivo.mobilead.unified.splash;

import android.content.Context;

import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The GDT splash source: tags its results GDT.
 */
public class GdtSplashAd extends ThirdSplashAd {

    public GdtSplashAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.GDT;
    }
}
