/*
 * Stand-in for the creative renderer's video renderer, which is not rebuilt: it starts and stops
 * the material's video through VideoPlayer, but draws nothing.
 */
package com.lorradex.video;

import com.lorradex.player.VideoPlayer;
import com.lorradex.render.AdRenderer;
import com.lorradex.tracking.AdConfig;

/**
 * Renders a video material: showing starts its video, releasing stops it.
 */
public class VideoRenderer extends AdRenderer {
    private final VideoPlayer player = new VideoPlayer();

    public VideoRenderer(AdConfig config) {
        super(config);
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    @Override
    public void show() {
        // Only a renderer still in CREATED starts playing, so a repeated show does not restart the
        // video.
        if (state != CREATED) return;
        super.show();
        // Runs after super.show(), so the base class has handled the show before playback begins.
        player.play(getMaterial().getVideoUrl());
    }

    @Override
    public void release() {
        // The base release runs first, and then the player is released.
        super.release();
        player.release();
    }
}
