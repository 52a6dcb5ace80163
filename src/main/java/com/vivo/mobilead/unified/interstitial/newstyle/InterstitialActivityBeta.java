/*
 * Shows a new-style interstitial ad whose data and callbacks are looked up in a registry by the
 * request id passed in the launch intent. It checks the video or image material, builds the view
 * through NewStyleAdFactory and attaches it. The view's position callback then reports the
 * exposure and starts the float-layer countdown. Clicks from the view or the float layer pass
 * through clickListener into handleAdClick, and the page then finishes. onDestroy reports the
 * close, cancels delayed exposure tasks, releases resources and removes the registry entry. Fields
 * such as showTime, showStartTime, playPosition and the boolean flags carry state between these
 * callbacks.
 */
package com.vivo.mobilead.unified.interstitial.newstyle;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdExtraInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.data.ClickTrackInfo;
import com.vivo.ad.data.FloatLayerConfig;
import com.vivo.ad.data.FloatLayerTrigger;
import com.vivo.ad.model.AdError;
import com.vivo.ad.widget.AnimationWidget;
import com.vivo.mobilead.registry.AdRegistry;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.interact.layer.FloatLayerManager;
import com.vivo.mobilead.manager.HopLimitManager;
import com.vivo.mobilead.manager.ReactivationLimitManager;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.model.constant.ClickTrigger;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.nnative.NativeAdHelper;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.BaseAdActivity;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.widget.view.ShakeView;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.ClickHandler;
import com.vivo.mobilead.util.ClickAreaUtil;
import com.vivo.mobilead.util.ClickValidator;
import com.vivo.mobilead.util.ExposureEventReporter;
import com.vivo.mobilead.util.DspTaskManager;
import com.vivo.mobilead.util.PausableTimer;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ClickStatReporter;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.resource.AdResourceCleaner;
import com.vivo.mobilead.util.clean.ResourceCleanEvent;
import com.vivo.mobilead.util.clean.ResourceCleanListener;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.params.VideoPlaybackCallback;

import java.io.Serializable;
import java.util.List;

/**
 * 新样式插屏广告展示 Activity。
 */
public class InterstitialActivityBeta extends BaseAdActivity {

    /**
     * Resolved from AdRegistry by adRequestId; when it is null the page finishes before any
     * listener is fetched.
     */
    private AdData adModel;
    private String adRequestId;
    private UnifiedVivoInterstitialAdListener adListener;
    private MediaListener mediaListener;

    private BackUrlInfo backUrlInfo;
    /**
     * Null when the extra is absent; it is passed unchanged to onAdReport.
     */
    private Boolean audioFocus;
    private String adSourceAppend;
    private NewStyleInterstitialView interstitialView;
    /**
     * Stays 0 unless a click sets it to 14; onAdClosed passes it to reportAdClosed.
     */
    private int closeType;
    /**
     * Non-null only from startCountdown until cancelCountdown, so every use checks for null.
     */
    private PausableTimer countdownTimer;

    /**
     * Stays 0 unless exposure reporting is delayed; it is the key for every DspTaskManager
     * schedule, flush and cancel.
     */
    private long showTime;
    /**
     * Start point for the click showDuration in milliseconds and the float-layer show time in
     * seconds.
     */
    private long showStartTime;
    private long videoStartTime;

    /**
     * Last elapsed time from onProgress, cast to int; reportAdEvent treats it as milliseconds.
     */
    private int playPosition;

    /**
     * True once the layer reports it is shown; toggleCountdown then drives the manager instead of
     * the timer.
     */
    private boolean floatLayerShown;
    /**
     * Makes the play-to-end stat in reportAdEvent fire at most once.
     */
    private boolean clickReported;
    /**
     * Set when a third-party click is reported; this suppresses the play-to-end stat.
     */
    private boolean thirdPartyClicked;
    /**
     * Checked by showFloatLayer, so a countdown that ends while paused shows no layer.
     */
    private boolean isResumed;

    /**
     * 广告资源事件监听，交由 {@link AdResourceCleaner} 处理。
     */
    private final ResourceCleanListener resourceCleanListener = new ResourceCleanListener() {
        @Override
        public void onClean(ResourceCleanEvent event) {
            AdResourceCleaner.handle(event, adModel, null);
        }
    };

    /**
     * 视频播放回调：记录播放进度，并将视频生命周期事件转发给宿主提供的 {@link MediaListener}。
     */
    private final VideoPlaybackCallback videoListener = new VideoPlaybackCallback() {
        @Override
        public void onProgress(long elapsedTime, long duration) {
            super.onProgress(elapsedTime, duration);
            playPosition = (int) elapsedTime;
        }

        @Override
        public void onVideoCompletion() {
            // Completion may send the play-to-end stat once, tagged with event "2".
            reportAdEvent("2");
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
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
                // A resume is reported to the host as a play event.
                mediaListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoStart() {
            // Kept as the start time sent with the play-to-end stat.
            videoStartTime = System.currentTimeMillis();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }

        @Override
        public void onError(int code, int errorCode, String extra) {
            // Of the error values, only code and extra go to the host listener.
            reportAdEvent("1");
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(code, extra));
            }
        }
    };

    /**
     * 广告点击监听。
     */
    private final AdClickListener clickListener = new AdClickListener() {
        @Override
        public void onAdClick(View view, AdClickInfo adClickInfo) {
            // A click without info is ignored and does not close the page.
            if (adClickInfo == null) {
                return;
            }
            VADLog.d("InterstitialActivityBeta", "ad click:" + adClickInfo.upX + " " + adClickInfo.upY + " " + adClickInfo.downX + " " + adClickInfo.downY);
            // Float-layer clicks, slide and wipe clicks and gesture interactions skip validation.
            // Any other click is dropped when ClickValidator rejects either its info or its view.
            if (!adClickInfo.isFromPopup()) {
                // 过滤无效的重复点击
                if (!(adClickInfo.clickType == ClickType.SLIDE)
                        && !(adClickInfo.clickType == ClickType.WIPE)
                        && !AdButtonInfo.isGestureType(adClickInfo.interactionType)) {
                    if (ClickValidator.isIgnored(adClickInfo, adModel) || ClickValidator.isIgnored(view, adModel)) {
                        return;
                    }
                }
            }
            // The layer and countdown are torn down before handling, so neither outlives the
            // click.
            closeFloatLayer();
            // Only action types 2 and 9 get this extra exposure report before the click is
            // handled.
            if (adClickInfo.actionType == 2
                    || adClickInfo.actionType == 9) {
                ExposureEventReporter.report(getApplicationContext(), adModel, 6, 1);
            }
            // True only when the clicked view is an AnimationWidget and ClickAreaUtil counts the
            // click as a button click.
            boolean isBottomLayout = view instanceof AnimationWidget
                    && ClickAreaUtil.isButtonClick(adModel);
            handleAdClick(view, adModel, adClickInfo, isBottomLayout);
            // Set before finish so the close report sent from onDestroy carries it.
            closeType = 14;
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * 读取启动参数，设置屏幕方向并展示广告。
     */
    private void initData() {
        Intent intent = getIntent();
        String processName = intent.getStringExtra("process_name");
        // An empty or missing process name skips the check; a name that differs from the current
        // process finishes the page.
        if (!TextUtils.isEmpty(processName) && !processName.equals(AdUtils.getProcessName(this))) {
            finish();
            return;
        }
        adRequestId = intent.getStringExtra("ad_request_id");
        // A missing entry finishes the page before adListener is read, so no failure callback is
        // sent.
        adModel = AdRegistry.getInstance().getAdData(adRequestId);
        if (adModel == null) {
            finish();
            return;
        }
        adSourceAppend = intent.getStringExtra("ad_source_append");
        Serializable backUrl = intent.getSerializableExtra("ad_backup_info");
        // Back-url info is parsed only from a String extra; otherwise it stays null.
        if (backUrl instanceof String) {
            backUrlInfo = BackUrlInfo.toJsonObj((String) backUrl);
        }
        audioFocus = (Boolean) intent.getSerializableExtra("ad_audio_focus");
        adListener = AdRegistry.getInstance().getInterstitialListener(adRequestId);
        mediaListener = AdRegistry.getInstance().getMediaListener(adRequestId);
        // The orientation is locked before the view is built.
        setOrientation();
        showAd();
    }

    /**
     * 按当前配置设置屏幕方向：横向 / 纵向。
     */
    private void setOrientation() {
        try {
            // The orientation is fixed to whatever the current configuration reports, e.g.
            // landscape stays landscape for the life of the page.
            int orientation = getResources().getConfiguration().orientation;
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            VADLog.e("InterstitialActivityBeta", "set orientation", e);
        }
    }

    private void showAd() {
        // Video material is checked when a non-empty video URL exists; otherwise the image path is
        // checked.
        if (isVideoAdReady(adModel)) {
            checkVideoMaterial();
        } else {
            checkImageMaterial();
        }
        // A failed check has already told the app and finished the page.
        if (isFinishing()) {
            return;
        }
        // A null result from the factory leaves no view attached and sends no show report.
        NewStyleInterstitialView interstitialView = NewStyleAdFactory.create(adModel, getActivity(), adSourceAppend, clickListener, adListener, videoListener);
        if (interstitialView != null) {
            attachView(interstitialView);
            interstitialView.onAdReport(adSourceAppend, getSourceType(), audioFocus);
        }
    }

    private void attachView(NewStyleInterstitialView view) {
        // The field is assigned before the null check, so a null view also clears it.
        interstitialView = view;
        if (view == null) {
            return;
        }
        view.setOnCloseListener(new NewStyleInterstitialView.OnCloseListener() {
            @Override
            public void onClose() {
                // The close button finishes with closeType unchanged, 0 unless a click set it.
                InterstitialActivityBeta.this.finish();
            }
        });
        view.setOnShowListener(new NewStyleInterstitialView.OnLayoutPositionListener() {
            @Override
            public void onPositionChanged(int left, int top, int right, int bottom) {
                // The layout position serves as the show signal: it reports the exposure with
                // these bounds and then starts the float-layer countdown.
                onAdShown(adModel, left, top, right, bottom, view.getViewVisible(), view.getCurrentActiveButton());
                startCountdown(adModel);
            }
        });
        setContentView(view);
    }

    /**
     * Activity 销毁之前的清理：上报广告关闭事件、释放广告资源、关闭浮层。
     */
    @Override
    public void onDestroy() {
        // The close is reported first, while adModel and the listeners are still available, before
        // resources are released and the registry entry removed.
        onAdClosed();
        DspTaskManager.getInstance().cancel(showTime);
        AdResourceCleaner.release(adModel);
        if (adModel != null) {
            // The entry is removed only if the ad was found, matching the early finish in
            // initData.
            AdRegistry.getInstance().remove(adRequestId);
        }
        super.onDestroy();
        // Dismisses any float layer and cancels the timer after the base class teardown.
        closeFloatLayer();
    }

    /**
     * Activity 将要失去焦点。
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clearing this before pausing the timer stops a pending countdown end from showing the
        // layer.
        isResumed = false;
        toggleCountdown(false);
    }

    /**
     * Activity 获得焦点阶段，即完全可交互时的回调。
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        toggleCountdown(true);
    }

    /**
     * 暂停或恢复浮层倒计时；浮层已展示时交由浮层处理。
     *
     * @param countDown 是否恢复计时：true 恢复，false 暂停。
     */
    private void toggleCountdown(boolean countDown) {
        // Once the layer is shown, only the manager's active state changes and the timer is left
        // alone.
        if (floatLayerShown) {
            FloatLayerManager.getInstance().setActive(countDown);
        } else if (countdownTimer != null) {
            // A layer already showing that this page did not record makes the countdown pointless,
            // so the timer is cancelled rather than resumed.
            if (FloatLayerManager.getInstance().isShowing()) {
                cancelCountdown();
            } else if (countDown) {
                countdownTimer.resume();
            } else {
                countdownTimer.pause();
            }
        }
    }

    /**
     * 取消浮层倒计时，销毁倒计时线程。
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            // Nulling it makes repeat cancels and later toggles no-ops.
            countdownTimer = null;
        }
    }

    /**
     * 关闭已展示的浮层，并取消倒计时。
     */
    private void closeFloatLayer() {
        if (floatLayerShown) {
            FloatLayerManager.getInstance().dismiss();
            floatLayerShown = false;
        }
        cancelCountdown();
    }

    private void checkImageMaterial() {
        AdData adData = adModel;
        // Missing material finishes silently, while a missing cached image below also reports
        // error 40219.
        if (adData == null || adData.getMaterial() == null) {
            VOpenLog.e("InterstitialActivityBeta", "material is null");
            finish();
            return;
        }
        AdMaterial adMaterial = adData.getMaterial();
        String imageUrl;
        // The first image URL is used, or "" when the list is null or empty; the alt image comes
        // from AdTypeUtil instead.
        if (!adData.useAltImage()) {
            List<String> imgs = adMaterial.getImageUrls();
            imageUrl = imgs != null && !imgs.isEmpty() ? imgs.get(0) : "";
        } else {
            imageUrl = AdTypeUtil.getAltImageUrl(adModel);
        }
        boolean isGif = !TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".gif");
        // GIF URLs pass with no cache lookup, and an empty URL counts as non-GIF. A non-GIF such
        // as "a.png" must already be in BitmapCache, or the listener gets 40219 and the page
        // finishes.
        if ((!isGif ? BitmapCache.getInstance().get(imageUrl) : null) == null && !isGif) {
            notifyAdFailed(new AdError(40219, "没有广告素材，建议重试",
                    adData.getRequestId(), adData.getToken(), adData.getAdId()));
            finish();
        }
    }

    private void checkVideoMaterial() {
        AdData adData = adModel;
        if (adData == null || adData.getVideo() == null) {
            VOpenLog.e("InterstitialActivityBeta", "showAd failed, video is null.");
            finish();
            return;
        }
        // A null video finishes silently; a present video with an empty URL also reports 40219.
        if (TextUtils.isEmpty(adData.getVideo().getVideoUrl())) {
            notifyAdFailed(new AdError(40219, "没有广告素材，建议重试",
                    adData.getRequestId(), adData.getToken(), adData.getAdId()));
            finish();
        }
    }

    /**
     * 广告展示时的处理：记录展示时间、上报曝光并回调 show 事件。
     *
     * @param adData           广告数据
     * @param left             左侧坐标
     * @param top              上侧坐标
     * @param right            右侧坐标
     * @param bottom           下侧坐标
     * @param viewVisible      视图可见状态
     * @param activeButton     当前按钮
     */
    private void onAdShown(AdData adData, int left, int top, int right, int bottom, int viewVisible, AdButtonInfo activeButton) {
        // Recorded before reporting, so later click and float-layer durations count from this
        // exposure.
        showStartTime = System.currentTimeMillis();
        reportShowEvents(adData, left, top, right, bottom, viewVisible, activeButton);
        if (adListener != null) {
            adListener.onAdShow();
        }
        NativeAdHelper.init();
    }

    /**
     * 关闭广告时上报事件，并回调 close 事件。
     */
    private void onAdClosed() {
        reportAdEvent("1");
        // The close report is sent only for ads without a playable video; the close callback fires
        // in both cases.
        if (!isVideoAdReady(adModel)) {
            ReportUtil.reportAdClosed(adModel, -1, -1, closeType, getSourceType(), adSourceAppend);
        }
        // Drops any still-pending delayed exposure tasks for this showTime.
        DspTaskManager.getInstance().cancel(showTime);
        if (adListener != null) {
            adListener.onAdClose();
        }
    }

    private boolean isVideoAdReady(AdData adModel) {
        // True only when the model and its video exist and the video URL is non-empty.
        return adModel != null && adModel.getVideo() != null && !TextUtils.isEmpty(adModel.getVideo().getVideoUrl());
    }

    protected void notifyAdFailed(AdError adError) {
        if (adListener != null) {
            // Only the code and message carry over into the VivoAdError.
            adListener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    /**
     * 视频播放到结尾且未上报过第三方点击时，上报一次播放事件。
     *
     * @param event {@code 1} 播放错误或关闭、{@code 2} 播放完成
     */
    private void reportAdEvent(String event) {
        // Example: 14500 ms gives 14, and the increment makes it 15. Against a 14 s video, 15 > 14
        // marks the end; against 15 s it does not. A duration of 0 never counts as the end.
        int time = playPosition / 1000;
        boolean reachEnd = false;
        if (adModel != null && adModel.getVideo() != null) {
            int videoTime = adModel.getVideo().getDuration();
            if (++time > videoTime && videoTime != 0) {
                reachEnd = true;
            }
        }
        // Sent once at most, and never after a third-party click; the reported time is the
        // incremented seconds value.
        if (!thirdPartyClicked && reachEnd && !clickReported) {
            clickReported = true;
            ClickStatReporter.report(adModel, AdEventType.CLICK,
                    adSourceAppend, 2, String.valueOf(time),
                    String.valueOf(videoStartTime), String.valueOf(System.currentTimeMillis()),
                    event, null, null);
        }
    }

    /**
     * 满足条件时开启浮层倒计时，计时结束后展示浮层。
     */
    private void startCountdown(AdData adData) {
        // No timer starts when the extra info or trigger is missing, a layer is already showing,
        // or the reactivation limit disallows this ad.
        if (adData == null) {
            return;
        }
        AdExtraInfo adInfo = adData.getExtraInfo();
        if (adInfo == null) {
            return;
        }
        FloatLayerTrigger floatLayerTrigger = adInfo.getFloatLayerTrigger();
        if (floatLayerTrigger == null) {
            return;
        }
        if (FloatLayerManager.getInstance().isShowing()) {
            return;
        }
        if (!ReactivationLimitManager.getInstance().isAllowed(adData)) {
            return;
        }
        int delaySeconds = floatLayerTrigger.getDelaySeconds();
        FloatLayerManager layerManager = FloatLayerManager.getInstance();
        // Seconds become milliseconds, e.g. 5 gives 5000, passed as both timer arguments.
        long delayMillis = 1000L * delaySeconds;
        countdownTimer = layerManager.startTimer(delayMillis, delayMillis, new PausableTimer.Callback() {
            @Override
            public void onTimeUp() {
                // The timer is cleared before the layer shows, so toggleCountdown no longer acts
                // on it.
                cancelCountdown();
                showFloatLayer(adData.getFloatLayerConfig(), floatLayerTrigger.getLayerType());
            }
        });
    }

    private void handleAdClick(View view, AdData adData, AdClickInfo clickInfo, boolean isBottomLayout) {
        // Delayed exposure tasks for this showTime are flushed before the click reports; with
        // immediate reporting the key is 0.
        DspTaskManager.getInstance().flush(showTime);
        // Resource events after the click are routed to AdResourceCleaner.handle through this
        // listener.
        AdResourceCleaner.register(adModel, resourceCleanListener);
        clickInfo.setAutoClick(false).setSourceAppend(adSourceAppend).setSourceType(getSourceType())
                .setBackUrlInfo(backUrlInfo).setCallbackType(1).setClickScene(41);
        adData.onClickHandled();
        ClickTrackInfo trackInfo = new ClickTrackInfo(clickInfo.getButtonInfo());
        trackInfo.setAreaX(clickInfo.areaX);
        trackInfo.setAreaY(clickInfo.areaY);
        NewStyleInterstitialView currentView = this.interstitialView;
        // Taken from the live view; with no view attached the click counts as non-interactive.
        clickInfo.interactive = currentView != null && currentView.isInteractive();
        clickInfo.showDuration = System.currentTimeMillis() - showStartTime;
        AdClickInfo finalClickInfo = AdUtils.fillClickInfo(adData, clickInfo, this.interstitialView, view);
        // Computed before reporting because it records hop or reactivation usage, which affects
        // later limit checks.
        ClickTrigger clickTrigger = getClickTrigger(finalClickInfo, adModel);
        ReportUtil.reportAdClick(adData, finalClickInfo, trackInfo, isBottomLayout);
        // The third-party click is reported once per ad data through its reported flag, which also
        // marks thirdPartyClicked for reportAdEvent.
        if (adData.getThirdPartyAd() != null && !adData.getThirdPartyAd().isReported()) {
            thirdPartyClicked = true;
            ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.CLICK, finalClickInfo.downX,
                    finalClickInfo.downY, finalClickInfo.upX, finalClickInfo.upY, trackInfo, -999, -999, -999, -999,
                    adSourceAppend, finalClickInfo.clickType, null, clickTrigger);
            adData.getThirdPartyAd().setReported(true);
        }
        if (adListener != null) {
            adListener.onAdClick();
        }
        ReportUtil.reportModuleClick(adData, finalClickInfo, AdSourceType.INTERSTITIAL.intValue());
        // Navigation runs last, after every report and the host callback.
        ClickHandler.handleClick(finalClickInfo, this, adData);
    }

    private void reportShowEvents(AdData adData, int left, int top, int right, int bottom, int viewVisible, AdButtonInfo button) {
        // Extra info is read from adModel; at the only call site it is the same object as adData.
        AdExtraInfo adInfo = adModel.getExtraInfo();
        AdClickInfo showInfo = new AdClickInfo();
        // The visibility is stored in AdUtils before the show report is built.
        AdUtils.setViewVisible(viewVisible);
        showInfo.setButtonInfo(button);
        ReportUtil.reportAdShow(showInfo, adData, left, top, right, bottom, getSourceType(), adSourceAppend, 1);
        if (adInfo != null && adInfo.getShowReportDelay() != 0) {
            // showTime is set only when reporting is delayed and serves as the DspTaskManager
            // key. Otherwise it stays 0 for cancel and flush.
            showTime = System.currentTimeMillis();
            adModel.setExposureTime(showTime);
            adModel.setShowTime(showTime);
            // 延迟上报第三方曝光与 DSP 曝光
            DspTaskManager.getInstance().schedule(showTime, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.SHOW, -999, -999, -999,
                            -999, left, top, right, bottom, adSourceAppend, null, null);
                    ReportUtil.reportAdDsp(showInfo, adData, left, top, right, bottom, getSourceType(),
                            adSourceAppend, 1);
                }
            }, adInfo.getShowReportDelay(), adData);
        } else {
            ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.SHOW, -999, -999, -999, -999, left,
                    top, right, bottom, adSourceAppend, null, null);
            ReportUtil.reportAdDsp(showInfo, adData, left, top, right, bottom, getSourceType(), adSourceAppend, 1);
        }
        // The module exposure is reported at once, whether or not the other reports are delayed.
        ReportUtil.reportModuleExposure(adData, AdUtils.buildComponentInfo(interstitialView), AdSourceType.INTERSTITIAL);
    }

    private void showFloatLayer(FloatLayerConfig layerConfig, int layerType) {
        // With no config, or a paused page, nothing shows; the timer is already cancelled, so
        // there is no retry.
        if (layerConfig != null && isResumed) {
            String text = layerConfig.getText();
            String imageUrl = layerConfig.getImageUrl();
            FloatLayerManager.getInstance().show(this, imageUrl, text, layerType, new FloatLayerManager.LayerListener() {
                @Override
                public void onLayerClick() {
                    ShakeView clickView = new ShakeView(InterstitialActivityBeta.this);
                    // The click is synthetic, with -999 coordinates and a new ShakeView. Marking
                    // it as from the popup bypasses validation in clickListener, and
                    // getClickTrigger can return ACTIVATION_POPUP.
                    AdClickInfo clickInfo = new AdClickInfo().setTriggerView(clickView).setDownX(-999).setDownY(-999)
                            .setUpX(-999).setUpY(-999).setFromPopup(true)
                            .setClickType(ClickType.SHAKE);
                    clickListener.onAdClick(clickView, clickInfo);
                }

                @Override
                public void onLayerShow() {
                    // The flag is set only on the layer's show callback, not when show is
                    // requested.
                    floatLayerShown = true;
                    ReportUtil.reportFloatLayerShow(adModel, null, 7,
                            (int) ((System.currentTimeMillis() - showStartTime) / 1000L), layerType);
                }
            });
        }
    }

    private ClickTrigger getClickTrigger(AdClickInfo clickInfo, AdData adData) {
        if (clickInfo != null && adData != null) {
            AdButtonInfo button = clickInfo.getButtonInfo();
            // Hop-type buttons take precedence: usage is recorded, and once the limit disallows
            // more the hop view is hidden, yet the trigger is still HOP_TRIGGER.
            if (HopLimitManager.getInstance().isValidType(button)) {
                HopLimitManager.getInstance().recordUsage(adData);
                if (!HopLimitManager.getInstance().isAllowed(adData)) {
                    NewStyleInterstitialView currentView = this.interstitialView;
                    if (currentView != null) {
                        currentView.hideHopView();
                    }
                }
                return ClickTrigger.HOP_TRIGGER;
            }
            if (clickInfo.isFromPopup()) {
                // This usage is what ReactivationLimitManager.isAllowed later checks in
                // startCountdown.
                ReactivationLimitManager.getInstance().recordUsage(adData);
                return ClickTrigger.ACTIVATION_POPUP;
            }
        }
        // Null inputs, or a click that is neither hop nor popup, give no trigger.
        return null;
    }

    private String getSourceType() {
        // Every show, click and close report from this page uses the source type "1".
        return "1";
    }
}
