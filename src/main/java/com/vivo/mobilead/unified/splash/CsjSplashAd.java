/*
 * Wraps one splash ad whose data arrives from a bid and loads it through doVivoAdLoad. It reports
 * the outcome through sendAdResult, tagged as the BIDDING source, with the ad's id, token, show
 * priority and price on success, or the error's fields on failure. isPro decides whether
 * notifySuccess or proNotifySuccess sends the success report. notifyAdReady then hands the
 * prepared view to the listeners.
 */
package com.vivo.mobilead.unified.splash;

import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.SourceLoadResult;

public class CsjSplashAd extends AbstractSplashAdWrap {

    public CsjSplashAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void onAdDataReceived(AdData adData, long costTime) {
        // adItemData must be stored before doVivoAdLoad, because both success reports later read
        // the id, token, priority and price from it.
        adItemData = adData;
        doVivoAdLoad(adItemData, costTime);
    }

    @Override
    protected void notifySuccess() {
        super.notifySuccess();
        // Skipped in pro mode, where proNotifySuccess sends this same result, so one success path
        // reports it and not both.
        if (!isPro) {
            sendAdResult(new SourceLoadResult()
                    .setSourceType(AdSourceType.BIDDING)
                    .setSuccess(true)
                    .setAdId(adItemData.getAdId()).setToken(adItemData.getToken()).setShowPriority(adItemData.getShowPriority())
                    .setPrice(adItemData.getPrice()));
        }
    }

    @Override
    public void onFailed(AdError error) {
        super.onFailed(error);
        // A failure is reported in both modes, and every field comes from the AdError rather than
        // from adItemData.
        sendAdResult(new SourceLoadResult()
                .setSourceType(AdSourceType.BIDDING)
                .setSuccess(false)
                .setAdId(error.getADID())
                .setToken(error.getToken())
                .setShowPriority(error.getShowPriority())
                .setErrorCode(error.getErrorCode())
                .setErrorMsg(error.getErrorMsg()));
    }

    @Override
    protected void proNotifySuccess() {
        super.proNotifySuccess();
        if (isPro) {
            sendAdResult(new SourceLoadResult()
                    .setSourceType(AdSourceType.BIDDING)
                    .setSuccess(true)
                    .setAdId(adItemData.getAdId()).setToken(adItemData.getToken()).setShowPriority(adItemData.getShowPriority())
                    .setPrice(adItemData.getPrice()));
        }
    }

    @Override
    public void notifyAdReady() {
        if (splashAdListener != null) {
            if (splashAdView != null) {
                // prepare runs before the listener receives the view, and showTime is stamped only
                // after onAdReady returns.
                splashAdView.prepare();
                splashAdListener.onAdReady(splashAdView);
                showTime = System.currentTimeMillis();
            } else {
                // Without a view there is nothing to show, so the listener gets a 40218 failure
                // instead of onAdReady.
                splashAdListener.onAdFailed(new VivoAdError(40218, "没有广告，建议过一会儿重试"));
            }
        }

        // The pro listener is told of success whether or not splashAdView exists.
        if (proAdListener != null) {
            proAdListener.onAdLoadSuccess(vProSplashAd);
        }
    }
}
