package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.wrap.BaseAdWrap;

/**
 * The base of the banner loaders and of each source's banner.
 */
public abstract class BaseBannerAd extends BaseAdWrap {
    protected Activity hostActivity;
    protected UnifiedVivoBannerAdListener adListener;

    public BaseBannerAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.hostActivity = activity;
    }

    public void setAdListener(UnifiedVivoBannerAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    protected int getAdType() {
        return 3;
    }

    @Override
    protected String getReportAdType() {
        return "2";
    }
}
