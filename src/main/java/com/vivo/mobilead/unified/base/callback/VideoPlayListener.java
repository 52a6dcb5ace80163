/*
 * An abstract class rather than an interface, so a subclass overrides only the events it needs;
 * onProgress gives position and duration together.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Told how an ad's video plays; each method does nothing unless overridden.
 */
public abstract class VideoPlayListener {
    public void onVideoStart() {
    }

    /** Where the video stands, both in ms. */
    public void onProgress(long position, long duration) {
    }

    public void onVideoCompletion() {
    }

    public void onVideoError(VivoAdError error) {
    }
}
