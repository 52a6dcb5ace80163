/*
 * Loads native ads for one position on top of BaseAdWrap and passes the outcome to the app's
 * NativeAdListener. A successful load clears the stored error and hands the ads to the subclass. A
 * failed load stores the error and hands its message to the subclass. Both paths then end in one
 * step, which sends the extend callback's event if a callback was set and calls onAdsLoaded.
 * onAdsLoaded and the notify helpers are the only paths to the listener.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.wrap.BaseAdWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a native ad loader: it requests the ads of the app's position; the server's ads go
 * to {@link #handleAdData}, a failure's message to {@link #handleAdMessage}, and then
 * {@link #onAdsLoaded} hands the responses that the subclass gathered to the app, or tells it
 * there is no ad. Not the response base {@code unified.vnative.BaseNativeAd}, which shares its name.
 */
public abstract class BaseNativeAd extends BaseAdWrap {
    protected final NativeAdListener adListener;
    private AdExtendCallback extendCallback;
    /**
     * The last failure, kept so that onAdsLoaded can pass it on; it is null after a success.
     */
    private AdError loadError;

    public BaseNativeAd(Activity activity, NativeAdParams adParams, NativeAdListener adListener) {
        super(activity, adParams.getAdParams());
        this.adListener = adListener;
    }

    @Override
    protected int getAdType() {
        return 9;
    }

    @Override
    public void onSuccess(List<AdData> ads, long loadTime) {
        // Cleared before the subclass sees the ads, so an error left from an earlier failed load
        // is not reported for this one.
        loadError = null;
        handleAdData(ads);
        onLoadEnd();
    }

    @Override
    public void onFailed(AdError adError) {
        // The base class's handling runs first. The error must not be null, because its message is
        // read right after.
        super.onFailed(adError);
        loadError = adError;
        handleAdMessage(adError.getErrorMsg());
        onLoadEnd();
    }

    private void onLoadEnd() {
        if (extendCallback != null) {
            sendEvent(extendCallback);
        }
        onAdsLoaded(new ArrayList<NativeResponse>());
    }

    /** Native ads hand their images to the app unloaded, so no material load ends here. */
    @Override
    public void onMaterialSuccess(AdData adData) {
    }

    @Override
    public void setExtendCallback(AdExtendCallback callback) {
        this.extendCallback = callback;
    }

    /** Hands the app the responses, or, with none, the load's error (40218 no ad when it had none). */
    public void onAdsLoaded(List<NativeResponse> adResponses) {
        // Null and empty both count as no ad. After a failure, the stored error goes to onNoAD;
        // with no error stored, a new 40218 error goes instead.
        if (adResponses == null || adResponses.isEmpty()) {
            notifyAdError(loadError != null ? loadError : new AdError(40218, "没有广告，建议过一会儿重试"));
        } else if (adListener != null) {
            adListener.onADLoaded(adResponses);
        }
    }

    /**
     * With a null listener, this and the other notify methods drop the event silently.
     */
    protected void notifyAdError(AdError error) {
        if (adListener != null) {
            adListener.onNoAD(error);
        }
    }

    protected void notifyAdClick(NativeResponse response) {
        if (adListener != null) {
            adListener.onClick(response);
        }
    }

    protected void notifyAdShow(NativeResponse response) {
        if (adListener != null) {
            adListener.onAdShow(response);
        }
    }

    protected void notifyAdClose() {
        if (adListener != null) {
            adListener.onAdClose();
        }
    }

    public void release() {
        destroy();
    }

    /** Sends the load's result to the callback. */
    public abstract void sendEvent(AdExtendCallback adExtendCallback);

    /** The server's ads. */
    public abstract void handleAdData(List<AdData> responseBodyList);

    /** The message of a failed load. */
    public abstract void handleAdMessage(String message);
}
