/*
 * Wraps an inner NativeAdDataLoader and relays its callbacks through the base class's notify
 * methods, while passing ad data, messages and events from the base class down to it. Responses
 * that the inner listener receives are buffered and handed to the base class as one batch when
 * onAdsLoaded runs, so they must arrive before that call to be included. The release and
 * forwarding methods act only when the inner loader is set.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.ad.loader.NativeAdDataLoader;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.callback.AdExtendCallback;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader extends BaseNativeAd {

    /**
     * Assigned in the constructor only after super returns, which is why every forwarding method
     * checks it for null first.
     */
    private NativeAdDataLoader adLoader;

    private List<NativeResponse> adResponses = new ArrayList<>();

    public NativeAdLoader(Activity activity, NativeAdParams adParams, NativeAdListener adListener) {
        super(activity, adParams, adListener);
        adLoader = new NativeAdDataLoader(activity, adParams, new NativeAdListener() {
            @Override
            public void onNoAD(AdError error) {
                // Only this error code is forwarded; other load failures are ignored here
                if (error != null && error.getErrorCode() == 402136) {
                    notifyAdError(error);
                }
            }

            @Override
            public void onADLoaded(List<NativeResponse> adResponses) {
                // Responses are gathered in a private list until onAdsLoaded hands them on; a null
                // list throws NullPointerException.
                NativeAdLoader.this.adResponses.addAll(adResponses);
            }

            @Override
            public void onClick(NativeResponse adResponse) {
                // Click, show and close events are passed on with the same response object the
                // inner loader supplied.
                notifyAdClick(adResponse);
            }

            @Override
            public void onAdShow(NativeResponse adResponse) {
                notifyAdShow(adResponse);
            }
            @Override
            public void onAdClose() {
                notifyAdClose();
            }
        });

    }


    @Override
    public void release() {
        if (adLoader != null) {
            adLoader.release();
        }
    }

    // Reports the responses collected from the inner loader instead of the passed list; the next
    // load gathers into a new one
    @Override
    public void onAdsLoaded(List<NativeResponse> adResponses) {
        List<NativeResponse> loaded = this.adResponses;
        // Swapping in a fresh list before calling super means any response added during
        // super.onAdsLoaded lands in the next batch rather than the one being reported.
        this.adResponses = new ArrayList<>();
        super.onAdsLoaded(loaded);
    }

    @Override
    public void sendEvent(AdExtendCallback adExtendCallback) {
        if (adLoader != null) {
            adLoader.sendEvent(adExtendCallback);
        }
    }

    @Override
    public void handleAdData(List<AdData> responseBodyList) {
        if (adLoader != null) {
            adLoader.handleAdData(responseBodyList);
        }
    }

    @Override
    public void handleAdMessage(String message) {
        if (adLoader != null) {
            adLoader.handleAdMessage(message);
        }
    }
}
