/*
 * Vivo-source child that the bidding and waterfall parents create, attach to their shared request
 * and, if it wins, promote to the shown ad. requestAd hands the load to ThreadManager. Failures go
 * to the user listener once one is set; otherwise they are packed into a SourceLoadResult for the
 * parent's request. Success is always reported through notifyExtend.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.SourceLoadResult;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadManager;

public class VivoInterstitialAd extends VideoInterstitialAd {

    public VivoInterstitialAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void requestAd(int type, AdData data, long loadTime) {
        // Posted with zero delay, so the load never runs on the caller's stack. adType is assigned
        // on the worker just before doVivoAdLoad reads it.
        ThreadManager.executeDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                adType = type;
                doVivoAdLoad(data,loadTime);
            }
        }, 0L);
    }

    @Override
    protected void notifyFailed(AdError error) {
        // A parent sets the listener only on the winning child. While a child is still competing,
        // its failure is sent to the extend callback instead.
        if (listener != null) {
            listener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        } else {
            SourceLoadResult result = new SourceLoadResult()
                    .setErrorCode(error.getErrorCode())
                    .setErrorMsg(error.getErrorMsg())
                    .setRequestId(error.getRequestId())
                    .setSourceType(AdSourceType.VIVO)
                    .setToken(error.getToken())
                    .setShowPriority(error.getShowPriority())
                    .setSuccess(false);
            notifyExtend(result);
        }
    }


    @Override
    protected void notifySuccess() {
        // Success always goes through notifyExtend, even after a listener is set. It carries the
        // loaded item's priority, token, code and request id so the parent request can compare
        // sources.
        notifyExtend(new SourceLoadResult()
                .setSourceType(AdSourceType.VIVO)
                .setShowPriority(adItemData.getShowPriority())
                .setSuccess(true)
                .setToken(adItemData.getToken())
                .setErrorCode(adItemData.getCode())
                .setRequestId(adItemData.getRequestId()));

    }

}
