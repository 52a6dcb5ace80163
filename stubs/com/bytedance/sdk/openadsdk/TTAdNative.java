/*
 * Stand-in for the third-party ad SDK's splash loader. It does not reach any network: on the main
 * thread it answers the load listener with what the stand-in's setting holds, a loaded and
 * rendered splash holding a plain view, or the error set with failNextLoads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTAdNative {
    private static CSJAdError loadError;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The stand-in's setting: loads fail with this error; null lets them succeed. */
    public static void failNextLoads(CSJAdError error) {
        loadError = error;
    }

    /**
     * Ignores the slot and the timeout and reaches no network. The real loader fetches the ad and
     * reports a failure when the timeout passes.
     */
    public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, long timeout) {
        final CSJAdError error = loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onSplashLoadFail(error);
                    return;
                }
                CSJSplashAd ad = new CSJSplashAd(new View(context));
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }
        });
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
