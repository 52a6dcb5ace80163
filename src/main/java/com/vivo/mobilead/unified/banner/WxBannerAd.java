/*
 * A banner source of type AdSourceType.WX. Its bindAd forwards the ad data and load time as they
 * are to the inherited doVivoAdLoad, and the rest comes from AbstractBannerAd.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The WX banner source: loads through the SDK's own path for its own position id and tags its
 * results WX.
 */
public class WxBannerAd extends AbstractBannerAd {

    public WxBannerAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.WX;
    }

    @Override
    public void bindAd(AdData adData, long loadTime) {
        doVivoAdLoad(adData, loadTime);
    }
}
