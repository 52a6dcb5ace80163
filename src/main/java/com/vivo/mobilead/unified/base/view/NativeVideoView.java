/*
 * Video controls on top of the native ad container. Each call looks up the VideoPlayerBinder
 * through the container's view interface and forwards to it.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;

import com.vivo.ad.bridge.NativeAdInterface;
import com.vivo.mobilead.nativead.VideoPlayerBinder;

/**
 * The place in a native ad container where the ad's video plays; the ad puts its player in it
 * once the container is registered. Like the container, it holds the ad's interface and tells it
 * its touches.
 */
public class NativeVideoView extends VivoNativeAdContainer {

    public NativeVideoView(Context context) {
        super(context);
    }

    /**
     * Returns false, and the other controls do nothing, when the interface is not a
     * NativeAdInterface or has no binder yet.
     */
    public boolean isVideoPlaying() {
        VideoPlayerBinder binder = getPlayerBinder();
        return binder != null && binder.isPlaying();
    }

    public void pause() {
        VideoPlayerBinder binder = getPlayerBinder();
        if (binder != null) {
            binder.pause();
        }
    }

    public void resume() {
        VideoPlayerBinder binder = getPlayerBinder();
        if (binder != null) {
            binder.resume();
        }
    }

    public void release() {
        VideoPlayerBinder binder = getPlayerBinder();
        if (binder != null) {
            binder.release();
        }
    }

    private VideoPlayerBinder getPlayerBinder() {
        // Looked up on every call rather than kept, so a player bound after construction is still
        // found.
        return getViewInterface() instanceof NativeAdInterface
                ? ((NativeAdInterface) getViewInterface()).getPlayerBinder() : null;
    }
}
