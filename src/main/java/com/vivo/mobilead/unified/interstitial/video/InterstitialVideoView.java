/*
 * Wraps a VideoView and a tappable mute label in one frame. bindData wires the prepared,
 * completion and error listeners and then sets the video path. Playback starts only from the
 * prepared listener, which also captures the MediaPlayer so that setMute can change its volume.
 * The mute flag is kept before any player exists and is applied when the video is prepared.
 * handleVisibilityChanged pauses and resumes through the shared paused flag, and release stops
 * playback and drops the player.
 */
package com.vivo.mobilead.unified.interstitial.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.params.VideoPlaybackCallback;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;

/**
 * The video of a new-style interstitial with its mute switch: it plays once bound, pauses while
 * a dialog covers it, and tells its media callback of start, pause, resume, progress, completion
 * and errors.
 */
public class InterstitialVideoView extends FrameLayout {
    private final VideoView videoView;
    private final TextView muteView;
    /**
     * Starts as an anonymous callback that overrides nothing, so the listeners can call it without
     * a null check; setMediaCallback ignores null, so it never becomes null.
     */
    private VideoPlaybackCallback callback = new VideoPlaybackCallback() {
    };
    /**
     * Null until the video is prepared and again after release; setMute changes the volume only
     * while this is set.
     */
    private MediaPlayer player;
    private boolean mute;
    /**
     * Set when the video reaches its end; nothing in this class clears it.
     */
    private boolean completed;
    /**
     * True only while this view holds the video paused for a dialog, so a dismissal never starts a
     * video this method did not pause.
     */
    private boolean paused;

    public InterstitialVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        // The video fills the width and is centred; the mute label is added after it, so it draws
        // on top.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        muteView = new TextView(context);
        muteView.setTextColor(Color.WHITE);
        muteView.setBackgroundColor(0x80000000);
        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMute(!mute);
            }
        });
        addView(muteView);
        // Sets the initial label; no player exists yet, so the volume is untouched.
        setMute(false);
    }

    public void setMediaCallback(VideoPlaybackCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    public View getMuteView() {
        return muteView;
    }

    public void setOnAdWidgetClickListener(AdClickListener listener) {
        ADWidgetRelativeLayout.bindClick(videoView, listener);
    }

    public void bindData(AdData adData, String posId, String source, Boolean muteFlag) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                // Reapplies the stored mute state now that a player exists, so a switch tapped
                // before prepare still takes effect.
                setMute(mute);
                videoView.start();
                callback.onVideoStart();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                // Reports duration of duration, so listeners see full progress at the end.
                callback.onProgress(getDuration(), getDuration());
                callback.onVideoCompletion();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(what, extra, "video play error " + what + "/" + extra);
                // Returning true marks the error as handled, so VideoView does not also call the
                // completion listener.
                return true;
            }
        });
        // Preparing starts here; the listeners above are set first so the prepared callback is not
        // missed.
        videoView.setVideoPath(adData.getVideo().getVideoUrl());
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        muteView.setText(mute ? "静音" : "声音");
        if (player != null) {
            // Both channels go to 0 when muted and to full volume otherwise.
            player.setVolume(mute ? 0F : 1F, mute ? 0F : 1F);
        }
    }

    /** A dialog over the video pauses it; its dismissal resumes it. */
    public void handleVisibilityChanged(boolean dialogShown) {
        // Only a playing video is paused; a dialog over a finished or not-yet-prepared video
        // changes nothing.
        if (dialogShown && videoView.isPlaying()) {
            paused = true;
            videoView.pause();
            // Reports the position at the pause, e.g. 4200 of 15000 ms, before the pause event.
            callback.onProgress(getCurrentPosition(), getDuration());
            callback.onVideoPause();
        } else if (!dialogShown && paused) {
            paused = false;
            videoView.start();
            callback.onVideoResume();
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    /** The play is reported with the completion. */
    public boolean isPlayReported() {
        return completed;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void release() {
        videoView.stopPlayback();
        // With the player dropped, later setMute calls update only the label.
        player = null;
    }
}
