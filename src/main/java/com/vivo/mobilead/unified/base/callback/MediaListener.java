package com.vivo.mobilead.unified.base.callback;

/**
 * The app's video callbacks of a video ad.
 */
public interface MediaListener {
    void onVideoCached();

    void onVideoCompletion();
}
