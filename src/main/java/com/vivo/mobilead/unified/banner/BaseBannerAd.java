/*
 * Shared base of the banner loaders and banner sources, built on BaseAdWrap. It keeps the host
 * activity and the app's banner listener, answers the wrap's ad-type and report-type queries with
 * fixed values, and turns a load failure into a VivoAdError for the listener. setAdListener has to
 * be called before a failure for the app to hear of it.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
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

    /** Only the sources report to a request; a loader hands its results to the listener. */
    @Override
    public void setExtendCallback(AdExtendCallback callback) {
    }

    /** A loader loads no materials itself; its sources do. */
    @Override
    public void onMaterialSuccess(AdData adData) {
    }

    @Override
    public void onFailed(AdError adError) {
        super.onFailed(adError);
        // Read into a local once so the null check and the call see the same listener; with none
        // set, the failure stops after the wrap's own handling.
        UnifiedVivoBannerAdListener listener = adListener;
        if (listener != null) {
            listener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }
}
