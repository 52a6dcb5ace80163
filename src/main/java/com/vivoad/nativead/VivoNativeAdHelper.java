/*
 * Wraps one NativeAdLoader built at construction from the activity, params and listener; loadAd
 * only forwards to it, so results reach that listener.
 */
package com.vivoad.nativead;

import android.app.Activity;

import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.mobilead.nativead.NativeAdLoader;
import com.vivo.mobilead.nativead.NativeAdParams;

/**
 * The SDK's side of the app's native ad: it loads through a {@link NativeAdLoader}.
 */
public class VivoNativeAdHelper {
    private final NativeAdLoader loader;

    public VivoNativeAdHelper(Activity activity, NativeAdParams adParams, NativeAdListener adListener) {
        loader = new NativeAdLoader(activity, adParams, adListener);
    }

    public void loadAd() {
        loader.loadAd();
    }
}
