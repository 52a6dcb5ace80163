/*
 * Adapts one server response into native ad objects for the app's listener and keeps the outcome
 * for a later report. Each call to handleAdData or handleAdMessage first empties the kept ads, so
 * sendEvent reports on whichever of them ran last. It reports the first kept ad on success, or the
 * failure message when none is kept. One shared interaction listener is attached to every response
 * built, and it forwards to whatever app listener is current. Calling release therefore stops load
 * callbacks and interaction callbacks alike, while sendEvent keeps working.
 */
package com.vivo.ad.loader;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.vnative.BaseNativeAd;
import com.vivo.mobilead.unified.vnative.ProNativeAdImpl;
import com.vivo.mobilead.util.SourceLoadResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's ads into native responses and tells its listener of them, and of each one's
 * show, click, close and failure; after {@link #release()} it tells nothing more.
 */
public class NativeAdDataLoader {
    private final Activity activity;
    private final NativeAdParams adParams;
    /**
     * Not final so that release can null it, which is why every callback below checks it for null
     * first.
     */
    private NativeAdListener adListener;
    /**
     * Holds the ads of the latest handleAdData; handleAdMessage empties it, and that emptiness is
     * how sendEvent tells success from failure.
     */
    private final List<AdData> ads = new ArrayList<>();
    /**
     * Set only on the failure path; a later success leaves it in place, but sendEvent reads it
     * only while ads is empty.
     */
    private String message;

    /**
     * One instance serves all responses and reads adListener at call time, so interactions that
     * arrive after release are dropped.
     */
    private final BaseNativeAd.AdInteractionListener interactionListener = new BaseNativeAd.AdInteractionListener() {
        @Override
        public void onAdShow(NativeResponse response) {
            if (adListener != null) {
                adListener.onAdShow(response);
            }
        }

        @Override
        public void onAdClick(NativeResponse response) {
            if (adListener != null) {
                adListener.onClick(response);
            }
        }

        @Override
        public void onAdClose(NativeResponse response) {
            if (adListener != null) {
                // The app's close callback takes no response, so it can't tell which ad closed.
                adListener.onAdClose();
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            if (adListener != null) {
                // The SDK error is rebuilt as the app-facing AdError, keeping its code and
                // message.
                adListener.onNoAD(new AdError(error.getCode(), error.getMsg()));
            }
        }
    };

    public NativeAdDataLoader(Activity activity, NativeAdParams adParams, NativeAdListener adListener) {
        this.activity = activity;
        this.adParams = adParams;
        this.adListener = adListener;
    }

    public void handleAdData(List<AdData> responseBodyList) {
        // Clearing first makes a second load replace the earlier ads rather than append to them.
        ads.clear();
        List<NativeResponse> responses = new ArrayList<>();
        for (AdData adData : responseBodyList) {
            ads.add(adData);
            // Each ad is wrapped with the activity and the params' inner ad params, and the
            // responses keep the input order; an empty input list still calls onADLoaded, with an
            // empty list.
            ProNativeAdImpl response = new ProNativeAdImpl(activity, adData, adParams.getAdParams());
            response.setAdInteractionListener(interactionListener);
            responses.add(response);
        }
        if (adListener != null) {
            adListener.onADLoaded(responses);
        }
    }

    public void handleAdMessage(String message) {
        ads.clear();
        this.message = message;
        if (adListener != null) {
            // This is the same code that sendEvent reports for an empty result.
            adListener.onNoAD(new AdError(40218, message));
        }
    }

    /** The first ad's result, or the failure, tagged as the VIVO source's. */
    public void sendEvent(AdExtendCallback callback) {
        SourceLoadResult result = new SourceLoadResult().setSourceType(AdSourceType.VIVO);
        // Empty before any load, after a failure, or after an empty data list; all three report
        // failure, and the message is null if handleAdMessage never ran.
        if (ads.isEmpty()) {
            result.setSuccess(false).setErrorCode(40218).setErrorMsg(message);
        } else {
            // Only the first ad is reported, even when several were loaded.
            AdData adData = ads.get(0);
            result.setSuccess(true).setAdId(adData.getAdId()).setToken(adData.getToken())
                    .setShowPriority(adData.getShowPriority()).setPrice(adData.getPrice())
                    .setRequestId(adData.getRequestId());
        }
        // Called synchronously on the caller's thread; callback must not be null.
        callback.onResult(result);
    }

    public void release() {
        // The kept ads and message remain, so sendEvent still reports after release.
        adListener = null;
    }
}
