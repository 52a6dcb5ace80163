/*
 * Chooses the interstitial view for an ad: app or game ads get an AppNewStyleView, and every other
 * non-null ad gets a SimpleNewStyleView, with the same activity, data, source string and listeners
 * passed to each.
 */
package com.vivo.mobilead.unified.interstitial.newstyle;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.params.VideoPlaybackCallback;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class NewStyleAdFactory {

    public static NewStyleInterstitialView create(
            AdData adData,
            Activity activity,
            String sourceAppend,
            AdClickListener clickListener,
            UnifiedVivoInterstitialAdListener adListener,
            VideoPlaybackCallback videoListener) {
        // A null ad returns null instead of a view, so callers must check the result before
        // showing it.
        if (adData == null) {
            return null;
        }
        if (adData.isAppAd() || adData.isGameAd()) {
            return new AppNewStyleView(activity, adData, sourceAppend, clickListener, videoListener, adListener);
        }
        return new SimpleNewStyleView(activity, adData, sourceAppend, clickListener, videoListener, adListener);
    }
}
