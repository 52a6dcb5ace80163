/*
 * Collects every interstitial and media listener callback as a short string in one ordered list,
 * so tests compare a whole sequence with one toString, for example [ready, cached, show, click].
 */
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what the app's interstitial and media listeners receive, in order. */
class Recorder implements UnifiedVivoInterstitialAdListener, MediaListener {
    /**
     * Iteration and toString work on a snapshot of a CopyOnWriteArrayList, so reading while a
     * callback appends does not throw.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * True if the event appears anywhere in the list; it does not count repeats.
     */
    boolean has(String event) {
        return events.contains(event);
    }

    @Override public void onAdReady() { events.add("ready"); }
    /**
     * Failures and video errors record the error code, for example "failed 40212".
     */
    @Override public void onAdFailed(VivoAdError error) { events.add("failed " + error.getCode()); }
    @Override public void onAdShow() { events.add("show"); }
    @Override public void onAdClick() { events.add("click"); }
    @Override public void onAdClose() { events.add("close"); }
    @Override public void onVideoCached() { events.add("cached"); }
    @Override public void onVideoStart() { events.add("start"); }
    @Override public void onVideoPause() { events.add("pause"); }
    @Override public void onVideoPlay() { events.add("play"); }
    @Override public void onVideoCompletion() { events.add("completion"); }
    @Override public void onVideoError(VivoAdError error) { events.add("error " + error.getCode()); }
}
