/*
 * Shows one interstitial ad full screen, using a video view when the ad has a non-empty video URL
 * and otherwise an image view, which needs a cached bitmap or a GIF URL. The ad data and listeners
 * are looked up in AdRegistry by the request id from the launching intent. The chosen view reports
 * back through the close, show and click listeners that setupAdView installs. Showing triggers
 * exposure reports, which may be delayed through DspTaskManager under the show timestamp; a click
 * that is not ignored reports, hands off to ClickHandler and finishes. onDestroy reports the
 * close, cancels pending delayed work and removes the registry entry.
 */
package com.vivo.mobilead.unified.interstitial;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.ad.data.AdDisplayConfig;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.util.ClickAreaUtil;
import com.vivo.ad.data.ClickTrack;
import com.vivo.ad.item.AdExtra;
import com.vivo.ad.data.VideoMaterial;
import com.vivo.ad.model.AdError;
import com.vivo.ad.view.InterstitialView;
import com.vivo.ad.widget.ClickableAdView;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.nnative.NativeAdHelper;
import com.vivo.mobilead.registry.AdRegistry;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.BaseAdActivity;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.ClickCheckUtil;
import com.vivo.mobilead.util.ClickHandler;
import com.vivo.mobilead.util.ClickStatReporter;
import com.vivo.mobilead.util.ClickValidator;
import com.vivo.mobilead.util.DspTaskManager;
import com.vivo.mobilead.util.ExposureEventReporter;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.appstore.AppStoreInfo;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.resource.AdResourceCleaner;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.params.VideoPlaybackCallback;

import java.io.Serializable;
import java.util.List;

/**
 * 插屏Activity，用于展示视频和图片
 */
public class InterstitialActivity extends BaseAdActivity {


    private String requestId;
    private BackUrlInfo backUrlInfo;
    private AdData adData;
    private InterstitialView adView;
    private UnifiedVivoInterstitialAdListener interstitialListener;

    private MediaListener mediaListener;
    /**
     * Set once the effective-play click stat has been sent, so reportClickStat sends it at most
     * once per activity.
     */
    private boolean clickReported;
    /**
     * Set when a click sends the third-party click report; from then on reportClickStat sends
     * nothing.
     */
    private boolean thirdPartyClicked;
    /**
     * Wall-clock time of the latest video start, sent with the effective-play stat; stays 0 if the
     * video never started.
     */
    private long videoStartTime;
    private String sourceAppend;
    /**
     * Last playback position from the player, in milliseconds; reportClickStat turns it into whole
     * seconds.
     */
    private int playedMillis;
    private long showStartTime;
    /**
     * Key of the delayed exposure task in DspTaskManager; it stays 0 unless reportAdExposure
     * scheduled a delayed report.
     */
    private long showTime;
    /**
     * Boxed because it comes from a serializable extra; it is null when the extra is absent and is
     * passed to play as is.
     */
    private Boolean audioFocus;
    /**
     * Close reason sent with the close report: 6 by default, switched to 14 when a handled click
     * closes the page.
     */
    private int closeReason = 6;

    /**
     * Registered only once a click is handled; it passes app store notices to AdResourceCleaner
     * along with this ad.
     */
    private final AppStoreNotifyCallback appStoreCallback = new AppStoreNotifyCallback() {
        @Override
        public void onNotify(AppStoreInfo appStoreInfo) {
            AdResourceCleaner.notifyAppStore(appStoreInfo, adData, getActivity());
        }
    };

    /**
     * Shared by the image and video views; it forwards player events to mediaListener and records
     * the times reportClickStat needs.
     */
    private final VideoPlaybackCallback videoListener = new VideoPlaybackCallback() {

        @Override
        public void onError(int errorCode, int extra, String msg) {
            // An error counts as event "1", like a close, so the effective-play stat can still go
            // out if enough was played.
            reportClickStat("1");
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(errorCode, msg));
            }
        }

        @Override
        public void onVideoCompletion() {
            reportClickStat("2");
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onVideoStart() {
            videoStartTime = System.currentTimeMillis();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }

        @Override
        public void onProgress(long progress, long allDuration) {
            super.onProgress(progress, allDuration);
            playedMillis = (int) progress;
        }

        @Override
        public void onVideoPause() {
            super.onVideoPause();
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            super.onVideoResume();
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }
    };

    private final AdClickListener adClickListener = new AdClickListener() {
        @Override
        public void onAdClick(View v, AdClickInfo click) {//点击
            if (click == null) {
                return;
            }
            try {
                VADLog.d("InterstitialActivity", "ad click:" + click.downX + " " + click.downY + " " + click.upX + " " + click.upY);
                // Taps (not slides or wipes) outside a fill area are dropped when ClickValidator
                // rejects either the click info or the view; slides and wipes skip this check.
                if (click.clickType != ClickType.SLIDE && click.clickType != ClickType.WIPE
                        && !ClickAreaUtil.isFillArea(click.clickArea)
                        && (ClickValidator.isIgnored(click, adData) || ClickValidator.isIgnored(v, adData))) {
                    return;
                }
                // Action types 2 and 9 send an extra exposure event before the click is handled.
                if (click.actionType == 2 || click.actionType == 9) {
                    ExposureEventReporter.report(getApplicationContext(), adData, 6, 1);
                }
                // Counts as a real click only when the view is a ClickableAdView and
                // ClickCheckUtil accepts the ad.
                boolean isRealClick = (v instanceof ClickableAdView) && ClickCheckUtil.isValidClick(adData);
                // 处理点击事件
                handleAdClick(v, adData, click, isRealClick);
                // 记录关闭原因
                closeReason = 14;
                // Finishing leads to onDestroy, which sends the close report with reason 14.
                finish();
            } catch (Throwable t) {

            }
        }
    };

    private void initData() {
        // 获取启动 Activity 所传递的数据
        Intent intent = getIntent();
        // If the intent names a process other than the current one, the page closes without
        // loading; a missing or empty extra skips this check.
        String activityProcessName = intent.getStringExtra("process_name");
        if (!TextUtils.isEmpty(activityProcessName)) {
            String processName = AdUtils.getProcessName(InterstitialActivity.this);
            if (!activityProcessName.equals(processName)) {
                finish();
                return;
            }
        }
        requestId = intent.getStringExtra("ad_request_id");
        // May be null when the registry holds no entry; the later steps check for null.
        adData = AdRegistry.getInstance().getAdData(requestId);
        sourceAppend = intent.getStringExtra("ad_source_append");
        Serializable backUrl = intent.getSerializableExtra("ad_backup_info");//备贴 ----> Serializable
        // Only a String extra is parsed; any other type leaves backUrlInfo null.
        if (backUrl instanceof String) {
            backUrlInfo = BackUrlInfo.toJsonObj((String) backUrl);
        }
        // A non-Boolean extra throws here; onCreate swallows it and nothing is shown.
        audioFocus = (Boolean) intent.getSerializableExtra("ad_audio_focus");//是否抢占音频焦点
        interstitialListener = AdRegistry.getInstance().getInterstitialListener(requestId);
        mediaListener = AdRegistry.getInstance().getMediaListener(requestId);
        setOrientation();
        showAd();
    }


    /**
     * Locks the requested orientation to whichever of landscape or portrait is current, so the ad
     * keeps the orientation it opened in.
     */
    private void setOrientation() {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
            }
        } catch (Exception e) {
            VADLog.e("InterstitialActivity", "set orientation", e);
        }
    }

    private void showAd() {
        // A video ad with an empty video URL takes the image path, where isVideoAd makes
        // showImageAd look up AdTypeUtil.getVideoUrl in the bitmap cache.
        boolean isVideo = hasVideoMaterial(adData);
        if (isVideo) {// 展示视频素材
            showVideoAd();
        } else {// 展示图片素材
            showImageAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup is swallowed, which can leave the activity without a content
        // view.
        try {
            initData();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onDestroy() {
        // One throwable skips the rest of the cleanup, but super.onDestroy still runs.
        try {
            handleAdClose();
            DspTaskManager.getInstance().cancel(showTime);
            AdResourceCleaner.release(adData);
            // When adData was null, the registry entry is left in place.
            if (adData != null) {
                AdRegistry.getInstance().remove(requestId);
            }
        } catch (Throwable t) {
        }
        super.onDestroy();
    }

    private void showImageAd() {
        // 获取物料
        AdMaterial material = null;
        if (adData != null && adData.getMaterial() != null) {
            material = adData.getMaterial();
        } else {
            VADLog.e("InterstitialActivity", "material is null");
            finish();
            return;
        }
        boolean isVideoAd = adData.isVideoAd();
        // A non-video ad uses its first image URL, or "" when it has none; a video ad uses the URL
        // from AdTypeUtil.getVideoUrl.
        String imgUrl = null;
        if (!isVideoAd) {
            List<String> imgUrls = material.getImageUrls();
            if (imgUrls != null && !imgUrls.isEmpty()) {
                imgUrl = imgUrls.get(0);
            } else {
                imgUrl = "";
            }
        } else {
            imgUrl = AdTypeUtil.getVideoUrl(adData);
        }
        // GIFs are detected by the ".gif" suffix and skip the bitmap cache, so they need no cached
        // bitmap.
        boolean gif = (!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(".gif"));
        Bitmap bitmap = null;
        if (!gif) {
            bitmap = BitmapCache.getInstance().get(imgUrl);
        }
        // A non-GIF URL with no cached bitmap, an empty URL included, fails with 40219 and closes
        // the page.
        if (bitmap == null && !gif) {
            AdError error = new AdError(40219, "没有广告素材，建议重试", adData.getRequestId(), adData.getToken(), adData.getAdId());
            notifyAdFailed(error);
            finish();
            return;
        }
        AdExtra extraInfo = adData.getAdExtra();
        ImageAdView stillAdView = new ImageAdView(this, adData, extraInfo, null, sourceAppend, adClickListener, videoListener, 1);

        setupAdView(stillAdView);

    }

    private void showVideoAd() {
        // Kept as its own check, since showVideoAd is only reached after hasVideoMaterial
        // succeeded.
        if (adData != null && adData.getVideoMaterial() != null) {
            VideoMaterial videoMaterial = adData.getVideoMaterial();
            // 如果视频地址为空的话，就认为是非法广告，直接关闭页面
            if (TextUtils.isEmpty(videoMaterial.getVideoUrl())) {
                AdError error = new AdError(40219, "没有广告素材，建议重试", adData.getRequestId(), adData.getToken(), adData.getAdId());
                notifyAdFailed(error);
                finish();
                return;
            }
            AdExtra extraInfo = adData.getAdExtra();
            VideoAdView videoAdView = new VideoAdView(this, adData, extraInfo, null, sourceAppend, adClickListener, videoListener, 1);
            setupAdView(videoAdView);
            // Playback starts only after setupAdView has made the view the content.
            videoAdView.play(sourceAppend, getSourceType(), audioFocus);
        } else {
            VADLog.e("InterstitialActivity", "showAd failed, video is null.");
            finish();
        }
    }


    private void handleAdShow(AdData adItem, int x, int y, int w, int h, int visibleType) {
        // This start time is later used as the base of showDuration in handleAdClick.
        showStartTime = System.currentTimeMillis();
        reportAdExposure(adItem, x, y, w, h, visibleType);
        if (interstitialListener != null) {
            interstitialListener.onAdShow();
        }

        NativeAdHelper.init();
    }

    private boolean hasVideoMaterial(AdData adData) {

        // True only when adData is non-null and has video material with a non-empty URL.
        return adData != null && adData.getVideoMaterial() != null && !TextUtils.isEmpty(adData.getVideoMaterial().getVideoUrl());
    }

    /**
     * 广告加载失败
     *
     * @param adError
     */
    protected void notifyAdFailed(AdError adError) {
        // Turns the internal AdError into a VivoAdError with the same code and message for the
        // listener.
        if (interstitialListener != null) {
            interstitialListener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    private void handleAdClose() {
        // Called only from onDestroy; if the video ran long enough and no third-party click was
        // reported, this sends the effective-play stat as event "1".
        reportClickStat("1");
        // 为视频广告时不走上报方式 走视频上报go逻辑
        if (!hasVideoMaterial(adData)) {
            // Non-video ads get the close report here, with -1 coordinates and the current
            // closeReason.
            ReportUtil.reportAdClosed(adData, -1, -1, closeReason, getSourceType(), sourceAppend);
        }
        DspTaskManager.getInstance().cancel(showTime);
        if (interstitialListener != null) {
            interstitialListener.onAdClose();
        }
    }

    /**
     * Callers pass event "1" on close or error and "2" on completion.
     */
    private void reportClickStat(String event) {
        if (adData == null) {
            return;
        }
        // Example: playedMillis 15400 gives 15 s, then 16 for a video; with maxDuration 15 it
        // counts as effective because 16 > 15. A maxDuration of 0 turns it off, and without video
        // material nothing is sent.
        int playTime = playedMillis / 1000;
        boolean effectivePlay = false;
        VideoMaterial videoMaterial = adData.getVideoMaterial();
        if (videoMaterial != null) {
            // playTime 加 1 有效播放里以向上取整
            playTime = playTime + 1;
            int maxDuration = adData.getVideoMaterial().getMaxDuration();
            // 有效播放时长以 0 - maxdruation
            effectivePlay = playTime > maxDuration && maxDuration != 0;
        }
        // Sent at most once, and never after this activity reported a third-party click.
        if (!thirdPartyClicked && effectivePlay && !clickReported) {
            clickReported = true;
            ClickStatReporter.report(adData, AdEventType.CLICK, sourceAppend, 2, String.valueOf(playTime), String.valueOf(videoStartTime),
                    String.valueOf(System.currentTimeMillis()), event, null, null);
        }
    }

    private void setupAdView(final InterstitialView stillAdView) {
        if (adData == null) {
            return;
        }
        // Kept so that click and exposure reports can read the view's showing state and build
        // component info.
        adView = stillAdView;

        stillAdView.setOnCloseListener(new InterstitialView.OnCloseListener() {

            @Override
            public void onClose() {
                finish();
            }
        });

        // The view's show callback is what starts exposure reporting, with its bounds and
        // visibility.
        stillAdView.setOnShowListener(new InterstitialView.OnShowListener() {

            @Override
            public void onShow(int x, int y, int w, int h) {
                handleAdShow(adData, x, y, w, h, stillAdView.getViewVisible());
            }
        });

        AdDisplayConfig displayConfig = adData.getDisplayConfig();
        if (displayConfig != null) {
            stillAdView.setInterstitialStyle(displayConfig.getInterstitialStyle());
        }
        setContentView(stillAdView);
    }

    private String getSourceType() {
        return "1";
    }

    /**
     * The adData parameter hides the field; the only caller passes the field itself.
     */
    private void handleAdClick(View v, AdData adData, AdClickInfo click, boolean isRealClick) {

        if (adData == null) {
            return;
        }
        // 点击跳转就暂停所有计时任务
        DspTaskManager.getInstance().pause(showTime);
        AdResourceCleaner.registerCallback(this.adData, appStoreCallback);
        click.setTemplate(false).
                setSourceAppend(sourceAppend).
                setSourceType(getSourceType()).
                setBackUrlInfo(backUrlInfo).
                setAdType("1").
                setPlatform(41);

        adData.onClickHandled();

        // Built from the field's track info, with the press and release times of this click.
        ClickTrack clickTrack = new ClickTrack(this.adData.getTrackInfo());
        clickTrack.setStartTime(click.downTime);
        clickTrack.setEndTime(click.upTime);

        // Adds showing state and time since handleAdShow to the click before AdUtils.fillClickInfo
        // completes it.
        click.showing = adView != null && adView.isShowing();
        click.showDuration = System.currentTimeMillis() - showStartTime;

        AdClickInfo clickInfo = AdUtils.fillClickInfo(adData, click, v, adView);

        // 上报广告点击
        ReportUtil.reportAdClick(adData, clickInfo, isRealClick);

        // The ad's reported flag sends the third-party click only once per ad; it also marks
        // thirdPartyClicked, which stops the effective-play stat.
        if (adData.getThirdPartyAd() != null && !adData.getThirdPartyAd().isReported()) {
            thirdPartyClicked = true;
            ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.CLICK, clickInfo.upX, clickInfo.upY, clickInfo.downX, clickInfo.downY,
                    clickTrack, -999, -999, -999, -999,
                    sourceAppend, clickInfo.clickType, null);
            adData.getThirdPartyAd().setReported(true);
        }
        ReportUtil.reportModuleClick(adData, clickInfo, AdSourceType.MODULE.intValue());

        if (interstitialListener != null) {
            interstitialListener.onAdClick();
        }
        // Navigation runs last, after every report and the listener callback.
        ClickHandler.handleClick(clickInfo, this, adData);
    }

    private void reportAdExposure(final AdData adItem, final int x, final int y, final int w, final int h, int visibleType) {
        if (adData == null) {
            return;
        }
        AdDisplayConfig displayConfig = adData.getDisplayConfig();
        final AdClickInfo click = new AdClickInfo();
        AdUtils.toVisualStatus(visibleType);
        //上报当前的状态
        ReportUtil.reportAdShow(click, adItem, x, y, w, h, getSourceType(), sourceAppend, 1);
        // With no display config or a delay of 0, the third-party and DSP reports are sent at
        // once.
        if (displayConfig != null && displayConfig.getExposureDelay() != 0) {//是否延迟上报
            // The timestamp doubles as the key for schedule, pause and cancel in DspTaskManager.
            showTime = System.currentTimeMillis();
            adData.setShowTime(showTime);
            adData.setExposureTime(showTime);

            DspTaskManager.getInstance().schedule(showTime, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    //延迟上报
                    ReportUtil.reportAdThirdPartyEvent(adItem, AdEventType.SHOW, -999, -999,
                            -999, -999, x, y, w, h, sourceAppend, null, null);
                    ReportUtil.reportAdDsp(click, adItem, x, y, w, h, getSourceType(), sourceAppend, 1);
                }
            }, displayConfig.getExposureDelay(), adItem);
        } else {
            ReportUtil.reportAdThirdPartyEvent(adItem, AdEventType.SHOW, -999, -999,
                    -999, -999, x, y, w, h, sourceAppend, null, null);
            ReportUtil.reportAdDsp(click, adItem, x, y, w, h, getSourceType(), sourceAppend, 1);
        }
        // Module exposure is always reported at once, built from the current adView.
        ReportUtil.reportModuleExposure(adItem, AdUtils.buildComponentInfo(adView), AdSourceType.MODULE);
    }
}
