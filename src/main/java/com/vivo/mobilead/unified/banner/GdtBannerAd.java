/*
 * A banner source of type AdSourceType.GDT. Its bindAd hands the ad data and load time unchanged
 * to the inherited doVivoAdLoad, and all other behaviour is inherited from AbstractBannerAd.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The GDT banner source: loads through the SDK's own path for its own position id and tags its
 * results GDT.
 */
public class GdtBannerAd extends AbstractBannerAd {

    public GdtBannerAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.GDT;
    }

    @Override
    public void bindAd(AdData adData, long loadTime) {
        doVivoAdLoad(adData, loadTime);
    }
}
