/*
 * Builds a RewardVideoView marked as owning its page, so it starts when attached and finishes the
 * activity when closed. It returns null before building anything when the ad has no video URL.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.BackUrlInfo;

import org.json.JSONObject;

/**
 * Makes the video view of a page of its own (the video interstitial): it plays once it is shown
 * and closing it finishes the page. The style arguments pick among page layouts; there is one.
 */
public class RewardVideoFactory {

    /** @return the view, or null when the ad has no video to play */
    public static RewardVideoView create(Activity activity, AdData adData, BackUrlInfo backUrlInfo, String sourceAppend,
                                         int renderStyle, int orientation, JSONObject template, boolean reward) {
        if (adData == null || adData.getVideo() == null || adData.getVideo().getVideoUrl() == null) {
            return null;
        }
        RewardVideoView view = new RewardVideoView(activity, adData);
        view.ownPage = true;
        // The reward flag only picks the ad type its reports carry.
        view.adType = reward ? "9" : "1";
        return view;
    }
}
