/*
 * Plays an ad's video under a full-size clickable layer and reports playback to a
 * VideoPlaybackCallback. play() wires the prepare, completion and error listeners before it sets
 * the path, and preparation starts a one-second progress loop. While attached, the view listens to
 * app-wide activity lifecycle events and pauses or resumes only for its own activity. Detaching
 * stops the loop, stops playback and unregisters. The started and paused flags link these paths,
 * so a pause happens only after start and a resume only after a pause.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vivo.ad.item.AdExtra;
import com.vivo.ad.model.AdData;
import com.vivo.ad.view.InterstitialView;
import com.vivo.ad.widget.ClickableAdView;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.params.VideoPlaybackCallback;
import com.vivo.mobilead.unified.base.callback.AdClickListener;

/**
 * A video interstitial: the ad's video with a clickable layer over it. It tells its video
 * listener of start, progress (each second), pause and resume (with its activity), completion and
 * errors.
 */
public class VideoAdView extends InterstitialView {
    /**
     * The interval in ms is used for the first post after preparation and for every repost.
     */
    private static final long PROGRESS_MILLIS = 1000;

    private final AdData adData;
    private final VideoPlaybackCallback videoListener;
    private final VideoView videoView;
    /**
     * This is set on preparation, and until then lifecycle pauses are ignored, so a video that
     * never prepared is never paused.
     */
    private boolean started;
    /**
     * This is true only between a lifecycle pause and the next resume, so a repeated pause event
     * does nothing.
     */
    private boolean paused;

    /**
     * The loop reposts itself until it is removed and skips the report while not playing. A 15 s
     * video gets about 15 reports before completion removes it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                videoListener.onProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }
            postDelayed(this, PROGRESS_MILLIS);
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPaused(Activity activity) {
            // The activity is compared with the view's context, so events from the app's other
            // activities are ignored.
            if (activity == getContext() && started && !paused) {
                paused = true;
                videoView.pause();
                // The position is sent once at the moment of pausing, because the loop sends
                // nothing while the video is paused.
                videoListener.onProgress(videoView.getCurrentPosition(), videoView.getDuration());
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // No started check is needed here: paused becomes true only through a pause that
            // already required started.
            if (activity == getContext() && paused) {
                paused = false;
                videoView.start();
                videoListener.onVideoResume();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public VideoAdView(Context context, AdData adData, AdExtra extraInfo, BackUrlInfo backUrlInfo, String sourceAppend,
                       AdClickListener clickListener, VideoPlaybackCallback videoListener, int version) {
        super(context);
        this.adData = adData;
        this.videoListener = videoListener;
        videoView = new VideoView(context);
        // The video is added first and the clickable view second, so the clickable view is drawn
        // on top. Both fill content.
        content.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(new ClickableAdView(context, clickListener),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts the video once it is prepared; audio focus is taken unless it is false. */
    public void play(String sourceAppend, String sourceType, Boolean audioFocus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only an explicit false gives AUDIOFOCUS_NONE. Null and true both request
            // AUDIOFOCUS_GAIN.
            videoView.setAudioFocusRequest(Boolean.FALSE.equals(audioFocus) ? AudioManager.AUDIOFOCUS_NONE
                    : AudioManager.AUDIOFOCUS_GAIN);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                started = true;
                videoListener.onVideoStart();
                postDelayed(progress, PROGRESS_MILLIS);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(progress);
                // The duration is also sent as the position, so the last report reads as fully
                // played whatever the last tick showed.
                videoListener.onProgress(videoView.getDuration(), videoView.getDuration());
                videoListener.onVideoCompletion();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                removeCallbacks(progress);
                videoListener.onError(what, extra, "video play error " + what + "/" + extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        // The path is set last so that all three listeners are in place before preparation can
        // begin.
        videoView.setVideoPath(adData.getVideoMaterial().getVideoUrl());
    }

    /**
     * The callbacks are registered on the Application, which sends every activity's events. The
     * listener filters them by this view's context.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop is removed first, so no tick reads the VideoView after stopPlayback.
        removeCallbacks(progress);
        videoView.stopPlayback();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycle);
        super.onDetachedFromWindow();
    }
}
