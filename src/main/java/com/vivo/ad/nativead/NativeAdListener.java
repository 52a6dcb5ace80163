/*
 * Callbacks that report to the app the loaded native ads or the load error, then each ad's show
 * and click, and its close.
 */
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

/**
 * What the app hears of its native ads: the loaded ads or why none came, and each ad's show,
 * click and close.
 */
public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> adResponses);

    void onNoAD(AdError error);

    void onAdShow(NativeResponse adResponse);

    void onClick(NativeResponse adResponse);

    void onAdClose();
}
