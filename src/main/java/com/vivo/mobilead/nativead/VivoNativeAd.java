/*
 * Facade that builds one VivoNativeAdHelper from the activity, params and listener, then delegates
 * each loadAd call to that same helper.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.nativead.NativeAdListener;
import com.vivoad.nativead.VivoNativeAdHelper;

public class VivoNativeAd {

    private final VivoNativeAdHelper mVivoNativeAdHelper;

    public VivoNativeAd(Activity context, NativeAdParams nativeAdParam, NativeAdListener nativeAdListener) {
        mVivoNativeAdHelper = new VivoNativeAdHelper(context, nativeAdParam, nativeAdListener);
    }

    public void loadAd() {
        mVivoNativeAdHelper.loadAd();
    }

}
