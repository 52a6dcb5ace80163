/*
 * Plays the ad's video full-size and reports the ad's life to two optional listeners. start() sets
 * the path, plays and reports the show. The player's completion, error and click callbacks go to
 * complete(), the error handler and click(), and the close button and handleBack go to close().
 * The flags rewarded, started and paused are the shared state: rewarded makes the reward fire
 * once, started and paused gate pause() and resume(), and ownPage decides whether attaching starts
 * playback and whether closing finishes the activity. RewardPlaybackTracker's playing flag is set
 * true in start() and false on completion, error and release.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.RewardPlaybackTracker;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.ClickHandler;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.videopreload.VideoPreloadManager;

import java.io.File;

/**
 * The reward video's page: the ad's video over the whole view (from the preload cache when it is
 * there), a tap on it opens the ad, and a close button removes the view. The reward is earned
 * once the video has played through; closing earlier earns none.
 */
public class RewardVideoView extends FrameLayout {
    private final AdData adData;
    private final VideoView videoView;
    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener;
    private MediaListener mediaListener;
    private boolean rewarded;

    public RewardVideoView(Context context, AdData adData) {
        super(context);
        this.adData = adData;
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                complete();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The tracker is cleared first so it stops reporting playback. Returning true
                // marks the error as handled, so the player does not then call the completion
                // listener, and a failed video earns no reward.
                RewardPlaybackTracker.getInstance().setPlaying(false);
                VivoAdError error = new VivoAdError(402128, "视频播放出错，建议重试");
                if (mediaListener != null) {
                    mediaListener.onVideoError(error);
                }
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdFailed(error);
                }
                return true;
            }
        });
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        this.rewardVideoAdListener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Starts the video and counts the ad as shown. */
    public void start() {
        // The ad must have a video, as the factory checks. The preloaded file is used when the
        // cache has one for this URL; otherwise the URL is streamed.
        String url = adData.getVideo().getVideoUrl();
        File cached = VideoPreloadManager.getInstance().getCachedFile(url);
        videoView.setVideoPath(cached != null ? cached.getPath() : url);
        videoView.start();
        // Set right after playback begins, so pause() works from then on and onAttachedToWindow
        // does not call start() a second time.
        started = true;
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
        RewardPlaybackTracker.getInstance().setPlaying(true);
        // The show delay is the time since readyTime, taken from the tracker at construction or
        // from setReadyTime. For example, ready at 1000 ms and shown at 1800 ms reports 800.
        ReportUtil.reportAdShow(null, adData, null, 0, adData.getRenderType(), adType,
                System.currentTimeMillis() - readyTime, null, 1);
        ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.SHOW, null, null);
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdShow();
        }
    }

    private void click() {
        // Every tap runs the whole sequence: mark the click handled, report it to the SDK and to
        // third parties, open the ad, then tell the listener.
        AdClickInfo clickInfo = new AdClickInfo().setAdType(adType);
        adData.onClickHandled();
        ReportUtil.reportAdClick(adData, clickInfo, false);
        ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.CLICK, null, null);
        ClickHandler.handleClick(null, getContext(), adData);
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClick();
        }
    }

    private void complete() {
        RewardPlaybackTracker.getInstance().setPlaying(false);
        if (mediaListener != null) {
            mediaListener.onVideoCompletion();
        }
        // The flag keeps the reward to one call even if completion is reported more than once.
        if (!rewarded) {
            rewarded = true;
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVerify();
            }
        }
    }

    private void close() {
        // Playback stops first, so no completion or reward can arrive while the view is being
        // removed and reported closed.
        release();
        ReportUtil.reportAdClosed(adData, -1, -1, 6, adType, null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClose();
        }
        // Only a factory-made view finishes its page. Its context is the activity it was built
        // with, so the cast holds.
        if (ownPage) {
            ((Activity) getContext()).finish();
        }
    }

    /** Stops the video and lets go of the player. */
    public void release() {
        videoView.stopPlayback();
        RewardPlaybackTracker.getInstance().setPlaying(false);
    }

    /** Set by {@link RewardVideoFactory}: the view fills its own page, plays once shown, and closing it finishes the page. */
    boolean ownPage;
    /** The ad type its reports carry: "9", or "1" when the factory makes it for an interstitial. */
    String adType = "9";
    /** When the ad became ready; its show delay counts from it. */
    private long readyTime = RewardPlaybackTracker.getInstance().getReadyTime();
    /**
     * True from the first start(). It guards pause() and keeps onAttachedToWindow from starting
     * playback twice.
     */
    private boolean started;
    /**
     * True between pause() and resume(). A second pause, or a resume with no pause before it, does
     * nothing.
     */
    private boolean paused;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that does not own its page waits for an explicit start() call.
        if (ownPage && !started) {
            start();
        }
    }

    public void setReadyTime(long readyTime) {
        this.readyTime = readyTime;
    }

    /** Back closes the ad. */
    public void handleBack() {
        close();
    }

    public void pause() {
        // Pausing before start() or twice in a row is ignored, so the listener hears at most one
        // pause per resume.
        if (started && !paused) {
            paused = true;
            videoView.pause();
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            videoView.start();
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }
    }
}
