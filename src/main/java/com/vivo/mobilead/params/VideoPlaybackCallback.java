/*
 * Lets a caller follow video playback by overriding only the callbacks it needs, since every
 * method here has an empty body.
 */
package com.vivo.mobilead.params;

/**
 * Video playback callbacks; each does nothing unless overridden.
 */
public abstract class VideoPlaybackCallback {

    public void onVideoStart() {
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    /** Played so far and the whole length, in ms. */
    public void onProgress(long progress, long allDuration) {
    }

    public void onVideoCompletion() {
    }

    public void onError(int errorCode, int extra, String msg) {
    }
}
