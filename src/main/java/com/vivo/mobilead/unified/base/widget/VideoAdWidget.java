/*
 * Wraps a VideoView. bind sets the player's listeners and path, then posts resume() so playback
 * starts from the message queue. resume starts playback and, on the first start only, tells the
 * listener and schedules a repeating progress task. The task reposts itself every
 * PROGRESS_INTERVAL until release() sets released, removes the task and stops the player; after
 * release, resume does nothing. Taps on the widget go to the click listener with a fresh click
 * info.
 */
package com.vivo.mobilead.unified.base.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.callback.VideoPlayListener;

/**
 * Plays a native ad's video and tells its listener the start, the progress each half second, the
 * end and an error.
 */
public class VideoAdWidget extends FrameLayout {
    /**
     * Half a second in milliseconds: the gap between progress reports.
     */
    private static final long PROGRESS_INTERVAL = 500L;

    private final VideoView videoView;
    private VideoPlayListener playListener;
    private AdClickListener clickListener;
    private boolean started;
    private boolean released;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Progress goes out only while the video plays, so a paused video keeps the task
            // running but reports nothing.
            if (playListener != null && videoView.isPlaying()) {
                playListener.onProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }
            // The task reposts itself until release. removeCallbacks in release cancels the run
            // that is still pending.
            if (!released) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoAdWidget(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onAdClick(view, new AdClickInfo());
                }
            }
        });
    }

    public void setOnADWidgetClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setVideoPlayListener(VideoPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Starts the ad's video once the widget is on screen.
     *
     * @param audioFocus whether the video takes the audio focus while it plays
     */
    public void bind(AdData adData, String sourceAppend, String adType, boolean audioFocus) {
        String url = adData == null || adData.getVideoInfo() == null ? null : adData.getVideoInfo().getUrl();
        // With no video URL the widget stays empty and never starts, so no listener call comes.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The choice is between gaining focus and requesting none; the player makes the request
        // when playback starts.
        videoView.setAudioFocusRequest(audioFocus ? AudioManager.AUDIOFOCUS_GAIN : AudioManager.AUDIOFOCUS_NONE);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (playListener != null) {
                    playListener.onVideoCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (playListener != null) {
                    playListener.onVideoError(new VivoAdError(what, "视频播放出错：" + extra));
                }
                // Returning true marks the error as handled, so the completion listener is not
                // called after an error.
                return true;
            }
        });
        videoView.setVideoPath(url);
        // Posting runs resume() from the view's message queue. Before the widget is attached, the
        // run waits until it is.
        post(new Runnable() {
            @Override
            public void run() {
                resume();
            }
        });
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        videoView.pause();
    }

    /** Starts or goes on playing; the first start is told to the listener. */
    public void resume() {
        if (released) {
            return;
        }
        videoView.start();
        // Later resumes after a pause restart the player silently. Only the first start is
        // reported and schedules the progress task, so the task is never scheduled twice.
        if (!started) {
            started = true;
            if (playListener != null) {
                playListener.onVideoStart();
            }
            postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    public void release() {
        released = true;
        removeCallbacks(progressTask);
        videoView.stopPlayback();
    }
}
