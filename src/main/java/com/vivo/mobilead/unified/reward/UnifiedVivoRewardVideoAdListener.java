/*
 * Callbacks the app implements for a reward video: the load is ready or fails, then show, click,
 * reward earned and close follow as the video plays.
 */
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * The app's reward video callbacks.
 */
public interface UnifiedVivoRewardVideoAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError vivoAdError);

    void onAdShow();

    void onAdClick();

    /** The video has played through: the user earned the reward. */
    void onRewardVerify();

    void onAdClose();
}
