/*
 * Plays an interstitial video ad in a reward video view made by RewardVideoFactory and passes that
 * view's callbacks to the interstitial listener registered for the request id. Back presses,
 * pause, resume and destroy are all handed to the view. Audio focus is requested once the view is
 * shown and abandoned on destroy, unless the intent turns it off. When the display config turns
 * the top-slide-to-click setting off, dispatchTouchEvent swallows releases of vertical moves that
 * began in a top band.
 */
package com.vivo.mobilead.unified.interstitial;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.ad.model.AdData;
import com.vivo.ad.data.AdDisplayConfig;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.registry.AdRegistry;
import com.vivo.mobilead.unified.base.BaseAdActivity;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.reward.RewardVideoFactory;
import com.vivo.mobilead.unified.base.view.reward.RewardVideoView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.AudioFocusHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.VADLog;

import java.io.Serializable;

/**
 * 插屏视频广告，使用激励视频层承接
 */

public class InterstitialVideoActivity extends BaseAdActivity {

    private AdData adItemData;
    private RewardVideoView rewardVideoAdView;
    private BackUrlInfo backUrlInfo;
    private String adType;
    private boolean isStart = false;
    private UnifiedVivoInterstitialAdListener interstitialListener;

    private MediaListener mediaListener;
    private String sourceAppend;
    private String requestId;
    /**
     * When true, touches pass through unfiltered; the display config can set it to false.
     */
    private boolean isTopSlideDownToClick = true; // 默认为true
    /**
     * Y position of the latest ACTION_DOWN, used when the matching ACTION_UP arrives.
     */
    private float downY;
    /**
     * Height of the top band in pixels; it falls back to the status bar height when the config
     * gives none.
     */
    private int topSlideDownPx;
    /**
     * Defaults to true when the intent extra is absent, so focus is requested and abandoned.
     */
    private boolean isAudioFocus = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any throwable is logged and the event is reported as consumed, so it is not delivered.
        try {
            return processDispatchTouchEvent(ev);
        } catch (Throwable t) {
            VADLog.print(t);
        }
        return true;
    }

    /**
     * Only ACTION_UP can be consumed. It is eaten when the finger moved more than 5 dp vertically
     * and the press began above topSlideDownPx pixels, so the view below never gets the release.
     */
    private boolean processDispatchTouchEvent(MotionEvent ev) {
        if (!isTopSlideDownToClick) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: if 5 dp comes to 15 px, a press at y 40 with a 72 px band, released
                    // at y 60, moves 20 > 15 and starts above 72, so the release is eaten.
                    if (Math.abs(ev.getY() - downY) > DensityUtils.dip2px(this, 5.0F)) {
                        // 从顶部区域下滑时拦截事件
                        if (downY < topSlideDownPx) {
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the page directly; the view's handleBack
        // decides what happens.
        if (rewardVideoAdView != null) {
            rewardVideoAdView.handleBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are set before super.onCreate and before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setOrientation();
        initData();
    }

    private void setOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        }
    }

    @Override
    public void onDestroy() {
        // The view is released after super.onDestroy; audio focus is abandoned only if it was
        // requested.
        super.onDestroy();
        if (rewardVideoAdView != null) {
            rewardVideoAdView.release();
        }
        if (isAudioFocus) {
            AudioFocusHelper.abandonFocus(this);
        }
        AdRegistry.getInstance().remove(requestId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardVideoAdView != null) {
            rewardVideoAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardVideoAdView != null) {
            rewardVideoAdView.resume();
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        Intent intent = getIntent();
        String activityProcessName = intent.getStringExtra("process_name");
        if (!TextUtils.isEmpty(activityProcessName)) {
            String processName = AdUtils.getProcessName(InterstitialVideoActivity.this);
            if (!activityProcessName.equals(processName)) {
                finish();
                return;
            }
        }
        requestId = intent.getStringExtra("ad_request_id");
        adItemData = AdRegistry.getInstance().getAdData(requestId);

        sourceAppend = intent.getStringExtra("ad_source_append");
        adType = intent.getStringExtra("AD_TYPE");
        Serializable backUrl = intent.getSerializableExtra("ad_backup_info");
        if (backUrl instanceof String) {
            backUrlInfo = BackUrlInfo.toJsonObj((String) backUrl);
        }
        // Reads the same extra as requestId to look up the listeners.
        String rid = intent.getStringExtra("ad_request_id");
        interstitialListener = AdRegistry.getInstance().getInterstitialListener(rid);

        mediaListener = AdRegistry.getInstance().getMediaListener(rid);
        isAudioFocus = intent.getBooleanExtra("ad_audio_focus", true);

        // The view is built before the display config is read, so the touch filter uses its
        // defaults until initData finishes.
        showAd();//展示广告

        if (adItemData != null && adItemData.getDisplayConfig() != null) {
            AdDisplayConfig displayConfig = adItemData.getDisplayConfig();
            isTopSlideDownToClick = displayConfig.isTopSlideToClick();
            topSlideDownPx = DensityUtils.dp2px(this, displayConfig.getTopSlideDownDp());
        }

        // With filtering on and a band of 0 px or less, the status bar height becomes the band.
        if (!isTopSlideDownToClick && topSlideDownPx <= 0) {
            topSlideDownPx = DensityUtils.getStatusHeight(this);
        }
    }

    /**
     * 将广告数据转换成UI层
     */
    public void showAd() {
        // The factory may return null, which fails with 402140 and closes the page.
        rewardVideoAdView = RewardVideoFactory.create(this, adItemData, backUrlInfo, sourceAppend, 1, 1, null, false);
        if (rewardVideoAdView != null) {
            rewardVideoAdView.setMediaListener(mediaListener);
            // The ready time defaults to 0 when the intent does not carry it.
            rewardVideoAdView.setReadyTime(getIntent().getLongExtra("ad_ready_time", 0));
            rewardVideoAdView.setRewardVideoAdListener(new UnifiedVivoRewardVideoAdListener() {
                @Override
                public void onAdShow() {
                    if (interstitialListener != null) {
                        interstitialListener.onAdShow();
                    }
                }

                @Override
                public void onAdReady() {
                    if (interstitialListener != null) {
                        interstitialListener.onAdReady();
                    }
                }

                // Reward verification is not forwarded to the interstitial listener.
                @Override
                public void onRewardVerify() {
                }

                @Override
                public void onAdClick() {
                    if (interstitialListener != null) {
                        interstitialListener.onAdClick();
                    }
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    if (interstitialListener != null) {
                        interstitialListener.onAdFailed(error);
                    }
                }

                @Override
                public void onAdClose() {
                    if (interstitialListener != null) {
                        interstitialListener.onAdClose();
                    }
                }
            });
            setContentView(rewardVideoAdView);
            if (isAudioFocus) {
                // Audio focus is requested only once the view is in place and the intent allowed
                // it.
                AudioFocusHelper.requestFocus(this);
            }
        } else {
            if (interstitialListener != null) {
                interstitialListener.onAdFailed(new VivoAdError(402140, "激励视频渲染异常"));
            }
            finish();
        }
    }
}
