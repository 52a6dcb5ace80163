/*
 * Plays one video by URL with MediaPlayer and starts it as soon as it is prepared.
 * SplashState.pending stays true from the start of preparing until completion, error or release.
 * Each outcome is handed to the listener, which may be null.
 */
package com.lorradex.player;

import android.media.MediaPlayer;

import com.lorradex.state.SplashState;

/**
 * Plays one video through the platform's MediaPlayer and tells its listener when it starts,
 * finishes or fails.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private PlayerListener listener;

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        try {
            // Each call puts a new player in the field.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync was accepted; a throw before that goes to onError, which
            // leaves the flag false.
            SplashState.pending = true;
        } catch (Exception e) {
            // A setup failure takes the same path as a playback error; mediaPlayer may be null
            // here if the constructor threw.
            onError(mediaPlayer, 0, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (listener != null) listener.onStarted();
    }

    // A finished or failed video no longer holds the splash.
    @Override
    public void onCompletion(MediaPlayer mp) {
        SplashState.pending = false;
        if (listener != null) listener.onFinished();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        SplashState.pending = false;
        if (listener != null) listener.onFailed();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Cleared only when a player was held; release with none does nothing.
            SplashState.pending = false;
        }
    }
}
