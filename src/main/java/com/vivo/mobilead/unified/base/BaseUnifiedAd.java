/*
 * Load results arrive from BaseAdWrap through onMaterialSuccess or onFailed. notifySuccess or
 * notifyFailed turns them into a SourceLoadResult, which leaves through sendResult. Subclasses
 * supply getSourceType and may override the notify methods.
 */
package com.vivo.mobilead.unified.base;

import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.util.SourceLoadResult;
import com.vivo.mobilead.wrap.BaseAdWrap;

/**
 * The base of the unified formats' ad objects (the interstitial ads and the native sources). It is
 * a {@link BaseAdWrap}, so it loads the same way and is an {@code adbase.AdBase}; once the
 * materials are in it reports success or failure, by default to the extend callback tagged with
 * its source type.
 */
public abstract class BaseUnifiedAd extends BaseAdWrap {
    protected AdData adItemData;
    protected AdExtendCallback extendCallback;

    public BaseUnifiedAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    /** The source type this ad's results are tagged with. */
    protected abstract int getSourceType();

    @Override
    public void onMaterialSuccess(AdData adData) {
        // Stored first because notifySuccess reads every field of the result from adItemData.
        adItemData = adData;
        notifySuccess();
    }

    @Override
    public void onFailed(AdError adError) {
        // The wrap's own failure handling runs before the result goes out.
        super.onFailed(adError);
        notifyFailed(adError);
    }

    protected void notifySuccess() {
        // Carries the show priority and price that AdRequest.pickWinner ranks on.
        sendResult(new SourceLoadResult().setSuccess(true).setAdId(adItemData.getAdId()).setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority()).setPrice(adItemData.getPrice())
                .setRequestId(adItemData.getRequestId()));
    }

    protected void notifyFailed(AdError error) {
        sendResult(new SourceLoadResult().setSuccess(false).setAdId(error.getADID()).setToken(error.getToken())
                .setErrorCode(error.getErrorCode()).setErrorMsg(error.getErrorMsg())
                .setRequestId(error.getRequestId()));
    }

    protected void sendResult(SourceLoadResult result) {
        AdExtendCallback callback = extendCallback;
        // Without an extend callback the result is dropped. The source type is stamped here, so a
        // subclass building its own result need not set it.
        if (callback != null) {
            callback.onResult(result.setSourceType(getSourceType()));
        }
    }

    @Override
    public void setExtendCallback(AdExtendCallback callback) {
        this.extendCallback = callback;
    }
}
