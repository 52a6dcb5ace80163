/*
 * onAdDataReceived stores the bid's ad and loads it through doVivoAdLoad. A success is reported by
 * exactly one of notifySuccess and proNotifySuccess, chosen by isPro. A failure is always reported
 * after the parent's onFailed runs. Each result is a SourceLoadResult carrying getSourceType.
 * notifyAdReady hands the splash view to the app's splash listener and the pro ad to the pro
 * listener.
 */
package com.vivo.mobilead.unified.splash;

import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.SourceLoadResult;

/**
 * A third network's splash source, a thin source like CsjSplashAd: it loads through the SDK's own
 * path for its own position id and tags every result it sends with its source type.
 */
public abstract class ThirdSplashAd extends AbstractSplashAdWrap {

    public ThirdSplashAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    protected abstract int getSourceType();

    @Override
    public void onAdDataReceived(AdData adData, long costTime) {
        // Stored first because loaded() and the notify hooks read it after the load.
        adItemData = adData;
        doVivoAdLoad(adItemData, costTime);
    }

    @Override
    protected void notifySuccess() {
        super.notifySuccess();
        // The normal path reports here and pro loads report in proNotifySuccess, so one load never
        // sends two successes.
        if (!isPro) {
            sendAdResult(loaded());
        }
    }

    @Override
    protected void proNotifySuccess() {
        super.proNotifySuccess();
        if (isPro) {
            sendAdResult(loaded());
        }
    }

    private SourceLoadResult loaded() {
        // Unlike the reward wrap, this record carries the ad's price rather than its bid price.
        return new SourceLoadResult().setSourceType(getSourceType()).setSuccess(true)
                .setAdId(adItemData.getAdId()).setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority()).setPrice(adItemData.getPrice());
    }

    @Override
    public void onFailed(AdError error) {
        super.onFailed(error);
        sendAdResult(new SourceLoadResult().setSourceType(getSourceType()).setSuccess(false)
                .setAdId(error.getADID()).setToken(error.getToken()).setShowPriority(error.getShowPriority())
                .setErrorCode(error.getErrorCode()).setErrorMsg(error.getErrorMsg()));
    }

    /** The winner hands its own splash view to the app, as CsjSplashAd does. */
    @Override
    public void notifyAdReady() {
        if (splashAdListener != null) {
            if (splashAdView != null) {
                // The view is prepared before it is handed over, and the show time is stamped
                // right after the app receives it.
                splashAdView.prepare();
                splashAdListener.onAdReady(splashAdView);
                showTime = System.currentTimeMillis();
            } else {
                // With no splash view built, the app hears a failure instead of readiness.
                splashAdListener.onAdFailed(new VivoAdError(40218, "没有广告，建议过一会儿重试"));
            }
        }
        // The pro listener is told independently of the splash listener, so both may fire.
        if (proAdListener != null) {
            proAdListener.onAdLoadSuccess(vProSplashAd);
        }
    }
}
