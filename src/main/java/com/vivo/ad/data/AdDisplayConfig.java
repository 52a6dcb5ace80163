/*
 * Reads the style, the exposure delay and two top-slide settings once, in the constructor, from
 * the keys interstitialStyle, exposureDelay, topSlideToClick and topSlideDownDp.
 */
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
        // A missing or non-boolean topSlideToClick falls back to true. The numeric settings fall
        // back to 0, so a missing exposureDelay means no wait.
        topSlideToClick = json.optBoolean("topSlideToClick", true);
        topSlideDownDp = json.optInt("topSlideDownDp");
    }

    public int getInterstitialStyle() {
        return interstitialStyle;
    }

    public long getExposureDelay() {
        return exposureDelay;
    }

    /**
     * These finals are declared below the constructor but are still assigned in it, as Java
     * requires of final fields.
     */
    private final boolean topSlideToClick;
    private final int topSlideDownDp;

    /** Whether a slide down from the top of a video page counts as a click (true unless it says so). */
    public boolean isTopSlideToClick() {
        return topSlideToClick;
    }

    /** How far from the top (dp) a slide down starts that a video page swallows when it is no click. */
    public int getTopSlideDownDp() {
        return topSlideDownDp;
    }
}
