/*
 * The app implements this interface to follow a video ad's playback, from caching through start,
 * pause, resume, completion or error.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * The app's video callbacks of a video ad.
 */
public interface MediaListener {
    void onVideoCached();

    void onVideoStart();

    void onVideoPause();

    /** Playback resumed after a pause. */
    void onVideoPlay();

    void onVideoCompletion();

    void onVideoError(VivoAdError error);
}
