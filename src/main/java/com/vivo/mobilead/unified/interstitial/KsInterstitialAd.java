package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.AdError2;

/**
 * The interstitial source of the KS network: it loads through the SDK's own path for its own position id
 * and tags its results as KS.
 */
public class KsInterstitialAd extends VideoInterstitialAd {

    public KsInterstitialAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.KS;
    }

    @Override
    public void requestAd(int type, AdData data, long startTime) {
        adType = type;
        doVivoAdLoad(data, startTime);
    }

    @Override
    protected void notifySuccess() {
        notifyExtend(new AdError2().setSourceType(getSourceType()).setSuccess(true).setAdId(adItemData.getAdId())
                .setToken(adItemData.getToken()).setShowPriority(adItemData.getShowPriority())
                .setPrice(adItemData.getPrice()).setRequestId(adItemData.getRequestId()));
    }

    @Override
    protected void notifyFailed(AdError error) {
        notifyExtend(new AdError2().setSourceType(getSourceType()).setSuccess(false).setAdId(error.getADID())
                .setToken(error.getToken()).setErrorCode(error.getErrorCode()).setErrorMsg(error.getErrorMsg())
                .setRequestId(error.getRequestId()));
    }
}
