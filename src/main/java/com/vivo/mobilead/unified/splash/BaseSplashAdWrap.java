/*
 * Wraps a loaded splash ad: onMaterialSuccess stores the AdData, builds one reusable SplashAdView
 * and signals ready, and onAdShow, the click handlers, skipAd, timeOver and destroy then report
 * each stage and relay it either to a plain UnifiedVivoSplashAdListener or, in pro mode, through a
 * ProSplashAd and a pro listener. onMaterialSuccess has to run first, because it sets adItemData,
 * the view and showTime, which every later step reads. Click, skip and time-over handlers do
 * nothing until reportAdShow has set isShow. mDSPLongKey links the deferred DSP report scheduled
 * at show to the pause on click and the cancel on skip, time-over and teardown, and mReportDismiss
 * keeps skip and time-over from each sending a dismiss report.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.item.AdExtra;
import com.vivo.ad.item.ClickCoordinate;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.manager.HopLimitManager;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.constant.AdEventType;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.model.constant.HopType;
import com.vivo.mobilead.nnative.NativeAdHelper;
import com.vivo.mobilead.wrap.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.listener.SplashClickListener;
import com.vivo.mobilead.unified.base.helper.AdCloseHelper;
import com.vivo.mobilead.unified.base.view.SplashAdView;
import com.vivo.mobilead.unified.splash.pro.ProSplashAd;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.ClickCheckUtil;
import com.vivo.mobilead.util.ClickHandler;
import com.vivo.mobilead.util.DspTaskManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewIdUtils;
import com.vivo.mobilead.util.resource.AdResourceCleaner;
import com.vivo.mobilead.util.appstore.AppStoreInfo;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

public abstract class BaseSplashAdWrap extends BaseAdWrap implements SplashClickListener {

    private static final String TAG = "BaseSplashAdWrap";

    protected AdData adItemData;
    protected SplashAdView splashAdView;
    protected long showTime;
    private boolean isAdClick;
    private boolean mClickReported;
    private boolean isShow;
    private boolean mReportDismiss = false;
    private long mDSPLongKey = 0;
    protected UnifiedVivoSplashAdListener splashAdListener;
    protected ProVivoSplashAdListener proAdListener;
    protected ProSplashAd vProSplashAd;
    private int mFetchDelay;
    protected Context activity;
    protected String vivoPosID;
    private boolean isCalledBiddingErrorExposure;
    protected boolean isPro = false;

    /**
     * Registered with AdResourceCleaner on each click; it prefers the activity behind this
     * wrapper's context, falls back to the top tracked activity, and drops the notice if neither
     * exists.
     */
    private final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onNotify(AppStoreInfo appStoreInfo) {
            // 接收回调后，去通知
            Activity actThis = AdCloseHelper.getActivity(context);
            if (actThis != null) {
                AdResourceCleaner.notifyAppStore(appStoreInfo, adItemData, actThis);
            } else {
                Activity topAct = ActivityTracker.getInstance().getTopActivity();
                if (topAct != null) {
                    AdResourceCleaner.notifyAppStore(appStoreInfo, adItemData, topAct);
                }
            }
        }
    };

    public BaseSplashAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
        activity = context;
        vivoPosID = adParams.getPositionId();
        // 配置接口拉取到延迟
        long delayConfig = ConfigManager.getInstance().getSplashFetchDelay();
        // A positive configured delay wins outright; otherwise the caller's timeout is clamped to
        // 3000..5000, so 1500 becomes 3000, 8000 becomes 5000 and 4000 stays 4000.
        if (delayConfig > 0) {
            try {
                mFetchDelay = (int) delayConfig;
            } catch (Exception ignored) {
            }
        } else {
            mFetchDelay = adParams.getFetchTimeout();
            if (mFetchDelay < 3000) {
                mFetchDelay = 3000;
            }
            if (mFetchDelay > 5000) {
                mFetchDelay = 5000;
            }
        }
    }

    @Override
    public void onAdShow() {
        // Only bid type 2 is price-checked, and the error callback fires at most once; the bidding
        // result, though, is reported on every onAdShow call.
        if (adItemData != null && adItemData.getBidType() == 2 && !checkBidPrice(adItemData, adItemData.getBidPrice())) {
            if (!isCalledBiddingErrorExposure && isListenerNotNull()) {
                isCalledBiddingErrorExposure = true;
                callbackBidPriceError();
            }
        }
        reportBiddingResult(adItemData, true, null != adItemData ? adItemData.getBidPrice() : 0, 0, 0, null);

        // reportAdShow sets isShow, so show reporting and the listener callback happen on the
        // first onAdShow only; pro show is withheld once a price error was raised.
        if (isListenerNotNull() && !isShow) {
            AdClickInfo clickInfo = AdUtils.buildComponentInfo(splashAdView);
            if (clickInfo != null && splashAdView != null) {
                clickInfo.setButtonView(splashAdView.getActiveButton());
            }
            reportAdShow(clickInfo, adItemData);
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
            if (!isCalledBiddingErrorExposure && vProSplashAd != null) {
                vProSplashAd.notifyAdShow();
            }
        }
    }

    protected void onAdClicked(boolean canClose, AdData adData, AdClickInfo adClickInfo, int way) {
        onAdClicked(canClose, adData, adClickInfo, false, way);
    }

    /**
     * Requires a listener or pro ad, a shown ad and non-null adData; only plain taps (not button,
     * slide or wipe) must also pass ClickCheckUtil, and an invalid tap returns before any
     * reporting.
     */
    protected void onAdClicked(boolean canClose, AdData adData, AdClickInfo adClickInfo, boolean skip, int way) {
        if (isListenerNotNull() && isShow
                && null != adData) {
            if (!adClickInfo.isButtonClick && adClickInfo.clickType != ClickType.SLIDE && adClickInfo.clickType != ClickType.WIPE) {
                // 排除按钮点击 && 滑动点击 && 擦除点击; 强判断点击是不是有效
                if (!ClickCheckUtil.isValidClick(adData)) {
                    return;
                }
            }
            // 暂停DSP任务
            DspTaskManager.getInstance().pause(mDSPLongKey);
            // 注册应用商店通知回调
            AdResourceCleaner.registerCallback(adItemData, appStoreNotifyCallback);
            // 构建点击信息字段
            adClickInfo.setFromRealClick(false);
            // Overwrites any earlier reportDirect value, so it ends true only for action type 9,
            // which btnClick assigns to button clicks.
            adClickInfo.setReportDirect(adClickInfo.actionType == 9);
            adClickInfo.setSourceAppend(adParams.getSourceAppend());
            adClickInfo.setAdType("3"); // 设置广告类型
            adClickInfo.setBackUrlInfo(adParams.getBackUrlInfo()); //设置落地页、锁屏信息
            //设置版本信息
            adClickInfo.setVersion(isPro ? 2 : 1); // Pro 为 2，普通 默认为 1
            adClickInfo.setRenderType(renderType); //设置渲染类型
            adItemData.onClickHandled();
            // Replaces the "3" set above, so a subclass overriding getReportAdType decides the
            // reported type.
            adClickInfo.setAdType(getReportAdType());
            //跳次限制
            HopType type = incrementAndCheckLimit(adClickInfo, adItemData);
            // 上报点击
            ReportUtil.reportAdClick(adData, adClickInfo, skip);

            if (splashAdListener != null) {
                splashAdListener.onAdClick();
            }

            if (vProSplashAd != null) {
                vProSplashAd.notifyAdClick();
            }

            // Lets destroy send a skip report with reason 3 if the ad is torn down after a click
            // without a skip or time-over.
            isAdClick = true;
            reportAdThirdParty(adData, adClickInfo.getButtonInfo(), adClickInfo.areaX, adClickInfo.areaY, adClickInfo.areaWidth, adClickInfo.areaHeight, adClickInfo.pressX, adClickInfo.pressY, adClickInfo.clickType, adClickInfo.getExtraInfo(), type);
            ReportUtil.reportModuleClick(adData, adClickInfo, AdSourceType.SOURCE_TYPE);
            // 设置是否可关闭
            if (splashAdView != null) {
                // canClose is true for btnClick and fiveClick and false for slide, shake and wipe.
                splashAdView.setCloseEnabled(canClose);
            }

            ClickHandler.handleClick(adClickInfo, context, adData);
        }
    }

    /**
     * 计数并检查跳次限制
     *
     * @param clickInfo
     */
    private HopType incrementAndCheckLimit(AdClickInfo clickInfo, AdData adData) {
        // Returns null when either input is null or the button type is not counted; otherwise
        // records one use, clears the view's content once HopLimitManager disallows the ad, and
        // returns HOP_TRIGGER whether or not the limit was hit.
        if (clickInfo == null || adData == null) {
            return null;
        }

        AdButtonInfo info = clickInfo.getButtonInfo();
        if (!HopLimitManager.getInstance().isValidType(info)) {
            return null;
        }

        HopLimitManager.getInstance().recordUsage(adData);

        if (!HopLimitManager.getInstance().isAllowed(adData)) {
            if (null != splashAdView) {
                splashAdView.clearAdContent();
            }
        }

        return HopType.HOP_TRIGGER;
    }

    @Override
    public void onSlide(View view, AdClickInfo adClickInfo) {
        if (null != adClickInfo) {
            adClickInfo.setActionType(14)
                    .setClickType(ClickType.SLIDE)
                    .setReportDirect(true); //滑动必点击；
            // Slide clicks pass way 2 (1 << 1) and cannot close the ad.
            onAdClicked(false, adItemData, adClickInfo, 1 << 1);
        }
    }

    @Override
    public void btnClick(AdData adData, AdClickInfo adClickInfo) {
        int clickWay;
        // A button click gets way 1 and action type 9; any other tap gets way 0 and action type 8.
        if (adClickInfo.isButtonClick) {
            clickWay = 1;
            adClickInfo.setActionType(9);
        } else {
            clickWay = 0;
            adClickInfo.setActionType(8);
        }
        onAdClicked(true, adData, adClickInfo, clickWay);
    }

    @Override
    public void fiveClick(AdData adData, AdClickInfo adClickInfo, boolean skip) {
        onAdClicked(true, adData, adClickInfo, skip, 0);
    }

    @Override
    public void onShake(AdClickInfo adClickInfo) {
        if (null != adClickInfo) {
            // All four up/down coordinates are set to -999, the same values reportAdThirdParty
            // sends for its fixed coordinate arguments.
            adClickInfo.setActionType(14)
                    .setClickType(ClickType.SHAKE)
                    .setUpX(-999)
                    .setUpY(-999)
                    .setDownX(-999)
                    .setDownY(-999)
                    .setReportDirect(true);
            onAdClicked(false, adItemData, adClickInfo, 3);
        }
    }

    @Override
    public void onWipeClick(AdData adData, AdClickInfo adClickInfo) {
        if (null != adClickInfo) {
            adClickInfo.setActionType(14)
                    .setClickType(ClickType.WIPE);
            onAdClicked(false, adData, adClickInfo, 1);
        }
    }

    @Override
    public void skipAd() {
        // Ignored until shown; the dismiss report uses reason 1 here and 2 in timeOver, and after
        // either the other no longer reports.
        if (isListenerNotNull() && isShow) {
            if (splashAdListener != null) {
                splashAdListener.onAdSkip();
            }
            if (vProSplashAd != null) {
                vProSplashAd.notifyAdSkip();
            }
            if (!mReportDismiss) {
                mReportDismiss = true;
                ReportUtil.reportAdSkip(adItemData, System.currentTimeMillis() - showTime, 1, "3", adParams.getSourceAppend());
                DspTaskManager.getInstance().cancel(mDSPLongKey);
            }
            // 设置无法关闭
            if (splashAdView != null) {
                // Closing is switched off after the skip.
                splashAdView.setCloseEnabled(false);
            }
        }
    }

    @Override
    public void timeOver() {
        if (isListenerNotNull() && isShow) {
            if (splashAdListener != null) {
                splashAdListener.onAdTimeOver();
            }
            if (vProSplashAd != null) {
                vProSplashAd.notifyAdTimeOver();
            }
            if (!mReportDismiss) {
                mReportDismiss = true;
                ReportUtil.reportAdSkip(adItemData, System.currentTimeMillis() - showTime, 2, "3", adParams.getSourceAppend());
                DspTaskManager.getInstance().cancel(mDSPLongKey);
            }
            // 设置无法关闭
            if (splashAdView != null) {
                splashAdView.setCloseEnabled(false);
            }
        }
    }

    @Override
    protected int getAdType() {
        return 2;
    }

    @Override
    protected String getReportAdType() {
        return "3";
    }

    @Override
    protected void callbackBidPriceError() {
        // Both receivers get the same error code and message; the pro side goes through
        // vProSplashAd rather than proAdListener.
        if (splashAdListener != null) {
            splashAdListener.onAdFailed(new VivoAdError(402136, "二价计费广告位，未传入价格或传入值无效"));
        }
        if (vProSplashAd != null) {
            vProSplashAd.notifyAdFailed(new VivoAdError(402136, "二价计费广告位，未传入价格或传入值无效"));
        }
    }

    @Override
    public void onMaterialSuccess(AdData adData) {
        // adItemData must be set before anything else, because later callbacks read the field
        // rather than a parameter.
        this.adItemData = adData;
        ReportUtil.reportMaterialRequest(getReportAdType(), adData, reqId, materialLoadStart, 1);

        // 上报第三方
        ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.LOADED, adParams.getSourceAppend(), null);

        adData.setLoadEndTime(System.currentTimeMillis());
        // The view is created once and reused across loads, registering this wrapper as its click
        // listener.
        if (splashAdView == null) {
            splashAdView = new SplashAdView(activity, adParams);
            splashAdView.setSplashClickListener(this);
        }

        // Pro notification comes before bindAdData so the ProSplashAd is holding the view when
        // data is bound; notifySuccess comes after so the plain listener receives a bound view.
        proNotifySuccess();

        adData.setBidding(isPro);
        splashAdView.bindAdData(adData, adParams.getSourceAppend());
        notifySuccess();
        // showTime starts after ready is signalled, so show, skip and DSP reports measure elapsed
        // time from this point.
        showTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(adData.getAdToken())) {
            ViewIdUtils.cacheAdInfo(adData);
        }
    }

    /**
     * 获取广告拉取超时时间
     */
    @Override
    protected long getFetchAdTimeout() {
        // Uses the delay fixed in the constructor.
        return mFetchDelay;
    }

    @Override
    public void onFailed(AdError adError) {
        super.onFailed(adError);
        notifyFailed(adError);
    }

    /**
     * Converts the model error into the unified VivoAdError and sends it to the plain listener and
     * the pro listener.
     */
    public void onAdFailed(com.vivo.mobilead.model.VivoAdError vivoAdError) {
        if (splashAdListener != null) {
            splashAdListener.onAdFailed(new VivoAdError(vivoAdError.getErrorCode(), vivoAdError.getErrorMsg()));
        }
        if (proAdListener != null) {
            proAdListener.onAdFailed(new VivoAdError(vivoAdError.getErrorCode(), vivoAdError.getErrorMsg()));
        }
    }

    // 失败通知
    protected void notifyFailed(AdError adError) {
        if (splashAdListener != null) {
            splashAdListener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
        if (proAdListener != null) {
            proAdListener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    // 成功通知
    protected void notifySuccess() {
        // Pro mode gets its ready signal from proNotifySuccess instead, and records no ready time
        // here.
        if (isPro) { // pro 版将事件通知到pro事件回调
            return;
        }
        setAdReadyTime(System.currentTimeMillis());
        if (splashAdListener != null) {
            splashAdListener.onAdReady(splashAdView);
        }
    }

    protected void proNotifySuccess() {
        if (!isPro) { // 非pro 版将事件通知到普通事件回调
            return;
        }
        // Each success creates a new ProSplashAd. Its existence is what makes isListenerNotNull
        // true in pro mode.
        vProSplashAd = new ProSplashAd();
        // The pro ad is bound to the bidding flag and the current view before the pro listener
        // sees it.
        vProSplashAd.bindData(bidding, splashAdView);
        if (proAdListener != null) {
            proAdListener.onAdLoadSuccess(vProSplashAd);
        }
    }

    // 广告信息上报
    protected void reportAdShow(AdClickInfo clickInfo, AdData adData) {
        // isShow is set first so that clicks, skips and time-overs are accepted from now on.
        isShow = true;
        AdExtra adExtra = adItemData.getAdExtra();
        ReportUtil.reportAdShow(clickInfo, adItemData, adParams, 2, 2, getReportAdType(), System.currentTimeMillis() - showTime, String.valueOf(AdSourceType.SOURCE_TYPE), isPro ? 2 : 1);
        // DSP 延迟上报
        if (adExtra != null && adExtra.getDspDelay() != 0) {
            mDSPLongKey = System.currentTimeMillis();
            splashAdView.setTag(538120228, mDSPLongKey);
            splashAdView.setDSPLongKey(mDSPLongKey);
            adItemData.setDspKey(mDSPLongKey);    // 加上时间戳的key
            adItemData.setDspTimeKey(mDSPLongKey);    // 加上时间戳的key
            DspTaskManager.getInstance().scheduleDspReport(splashAdView, adItemData.getAdExtra(), new SafeRunnable() {
                @Override
                public void safelyRun() {
                    ReportUtil.reportAdDsp(clickInfo, adItemData, adParams, 2, 2, getReportAdType(), System.currentTimeMillis() - showTime, String.valueOf(AdSourceType.SOURCE_TYPE), isPro ? 2 : 1);
                    // The four bounds values are passed straight through as the area arguments of
                    // the third-party show report.
                    int[] viewPos = ViewIdUtils.getViewBounds(splashAdView);
                    ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.SHOW, viewPos[0], viewPos[1], viewPos[2], viewPos[3],
                            adParams.getSourceAppend(), clickInfo == null ? null : clickInfo.getExtraInfo());
                }
            }, adData);
        } else {
            ReportUtil.reportAdDsp(clickInfo, adItemData, adParams, 2, 2, getReportAdType(), System.currentTimeMillis() - showTime, String.valueOf(AdSourceType.SOURCE_TYPE), isPro ? 2 : 1);
            // 上报第三方
            int[] viewPos = ViewIdUtils.getViewBounds(splashAdView);
            ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.SHOW, viewPos[0], viewPos[1], viewPos[2], viewPos[3],
                    adParams.getSourceAppend(), clickInfo == null ? null : clickInfo.getExtraInfo());
        }
        NativeAdHelper.init();
        ReportUtil.reportModuleExposure(adItemData, clickInfo, AdSourceType.SOURCE_TYPE);
    }

    /**
     * @Description 第三方监播
     */
    private void reportAdThirdParty(AdData adData, AdButtonInfo adButtonInfo, int areaX, int areaY, int areaWidth, int areaHeight, double mPressX, double mPressY, ClickType clickType,
                                    String extraInfo, HopType hopType) {
        // The coordinate carries the button info plus the press point; the four -999 arguments are
        // fixed for every click.
        ClickCoordinate clickCoordinate = new ClickCoordinate(adButtonInfo);
        clickCoordinate.setPressX(mPressX);
        clickCoordinate.setPressY(mPressY);
        ReportUtil.reportAdThirdPartyEvent(adData, AdEventType.CLICK, areaX, areaY, areaWidth, areaHeight,
                clickCoordinate, -999, -999,
                -999, -999,
                adParams.getSourceAppend(), clickType, extraInfo, hopType);
        mClickReported = true;
    }

    public void setPro(boolean pro) {
        // Must be called before loading, because proNotifySuccess and notifySuccess pick their
        // path from isPro; uiVersion follows the same 2/1 split.
        isPro = pro;
        uiVersion = pro ? 2 : 1;
    }

    private boolean isListenerNotNull() {
        // In pro mode this stays false until proNotifySuccess creates vProSplashAd, so pro
        // callbacks before a load are dropped.
        return null != splashAdListener || null != vProSplashAd;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cancels any pending DSP report. A click followed by teardown reports a skip with reason
        // 3, unless a skip or time-over already reported the dismiss.
        DspTaskManager.getInstance().cancel(mDSPLongKey);
        if (isAdClick && !mReportDismiss) {
            isAdClick = false;
            ReportUtil.reportAdSkip(adItemData, System.currentTimeMillis() - showTime, 3, "3", adParams.getSourceAppend());
        }
        // Clearing isShow makes any later click, skip or time-over callback a no-op.
        isShow = false;

        // The view is recycled and the ad's resources are released, though the field still
        // references the view.
        if (splashAdView != null) {
            splashAdView.recycle();
        }

        AdResourceCleaner.release(adItemData);
    }

    /** The loaders that pick among sources report to no extend callback; the sources override this. */
    @Override
    public void setExtendCallback(AdExtendCallback callback) {
    }

    /** The loaded ad's price; 0 before an ad is loaded. */
    public int getPrice() {
        return adItemData == null ? 0 : adItemData.getPrice();
    }

    /** The loaded ad's price level ("priceLevel"); empty before an ad is loaded. */
    public String getPriceLevel() {
        // optString yields an empty string when the JSON lacks "priceLevel".
        return adItemData == null ? "" : adItemData.toJson().optString("priceLevel");
    }

    /** Tells the ad's loss monitor URLs that the app gave the slot to another network. */
    public void sendLossNotification(int price, int reason, int adnId, String adnName) {
        // Reported as a loss: the winning price and reason are forwarded with adnName, while adnId
        // is not passed on.
        reportBiddingResult(adItemData, false, price, 0, reason, adnName);
    }
}
