/*
 * Forwards play control calls from a native video view to one VideoAdWidget.
 */
package com.vivo.mobilead.nativead;

import com.vivo.mobilead.unified.base.callback.VideoPlayListener;
import com.vivo.mobilead.unified.base.widget.VideoAdWidget;

/**
 * Joins a native video view to its player widget: the view's play controls reach the player, and
 * the player's progress reaches the ad's listener.
 */
public class VideoPlayerBinder {
    /**
     * Must be set before any other method is called, because each one calls the widget directly.
     */
    private VideoAdWidget videoWidget;

    public void setVideoWidget(VideoAdWidget videoWidget) {
        this.videoWidget = videoWidget;
    }

    /**
     * The listener goes straight to the current widget and is not kept here, so a widget set later
     * does not receive it.
     */
    public void setVideoListener(VideoPlayListener listener) {
        videoWidget.setVideoPlayListener(listener);
    }

    public boolean isPlaying() {
        return videoWidget.isPlaying();
    }

    public void pause() {
        videoWidget.pause();
    }

    public void resume() {
        videoWidget.resume();
    }

    public void release() {
        videoWidget.release();
    }
}
