package com.vivo.ad.data;

import org.json.JSONObject;

/**
 * How an ad is shown: the interstitial style of its page and how long its third-party and DSP
 * exposure reports wait after the show (ms, 0 for at once).
 */
public class AdDisplayConfig {
    private final int interstitialStyle;
    private final long exposureDelay;

    public AdDisplayConfig(JSONObject json) {
        interstitialStyle = json.optInt("interstitialStyle");
        exposureDelay = json.optLong("exposureDelay");
    }

    public int getInterstitialStyle() {
        return interstitialStyle;
    }

    public long getExposureDelay() {
        return exposureDelay;
    }
}
