/*
 * Runs a bidding load of one interstitial across several ad sources. requestAdsAsync, on a worker
 * thread, checks the configs, gathers bid tokens from each enabled third-party source, passes them
 * to the inherited loadAd, arms the BiddingAdRequest timeout and reports the request. onSuccess
 * then builds one child ad per returned AdData whose source is usable, hands each the shared
 * BiddingAdRequest, and lets that request settle the outcome through adCallback. The chosen child
 * becomes currentAd, and show, price queries, win/loss notices and release are forwarded to it.
 * The other children are destroyed.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdResponseInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdRequestCallback;
import com.vivo.mobilead.unified.base.BiddingAdRequest;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.AdConfigUtil;
import com.vivo.mobilead.util.AdSourceUtil;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.ConfigUtil;
import com.vivo.mobilead.util.ExposureReporter;
import com.vivo.mobilead.util.KsAdUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SwitchUtil;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.TokenUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public class BiddingInterstitialAd extends InterstitialAdBase {
    /**
     * 1 when started by loadAd, 2 when started by preload; each child receives it through
     * requestAd.
     */
    private int adType = 1;
    /**
     * Per-source configs keyed by AdSourceType, read once at construction. If this is null or
     * empty, or has no VIVO entry, requestAdsAsync fails with 40212 before any request.
     */
    private final HashMap<Integer, AdConfig> adInfos;

    private final String reportKey;
    /**
     * Child ads keyed by source type rather than by list position, so this holds at most one child
     * per source.
     */
    private final SparseArray<VideoInterstitialAd> loadedAds;
    /**
     * Built with the same configs and reqId as this ad. It is posted as a delayed task when the
     * request starts, and it collects the children's results.
     */
    private final BiddingAdRequest extendCallback;
    /**
     * Set on the first notifyFailed so that path reports at most once. adCallback.onFailed and
     * requestAdsAsync call the listener directly without checking it.
     */
    private boolean notified;


    public BiddingInterstitialAd(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        super(activity, adParams);
        this.listener = listener;
        adInfos = AdConfigUtil.getAdConfigs(adParams.getPositionId());
        reportKey = TokenUtil.getReportTag(AdManager.getInstance().getPositionConfig(adParams.getPositionId()));
        extendCallback = new BiddingAdRequest(adInfos, reqId, adParams.getPositionId());
        loadedAds = new SparseArray<>();
    }

    /**
     * Receives the BiddingAdRequest outcome: a failure for the whole load, the index of the
     * winning child, or a per-source response to report.
     */
    private final AdRequestCallback adCallback = new AdRequestCallback() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // A null keep-index destroys every child, since none won.
            AdUtils.destroySparseAdsExcept(null, loadedAds);
        }

        @Override
        public void onSuccess(Integer index) {
            // The index is looked up as a source-type key in loadedAds. If it matches no child,
            // currentAd becomes null and nothing is announced, but the other children are still
            // destroyed below.
            currentAd = loadedAds.get(index);
            if (currentAd != null) {
                // The winner takes the token last captured by onResponse. Clearing its extend
                // callback detaches it from the bidding request so that later events reach the
                // user listener directly.
                currentAd.setToken(token);
                currentAd.setExtendCallback(null);
                currentAd.setAdListener(listener);
                currentAd.setMediaListener(mediaListener);
                currentAd.setAdReadyTime(System.currentTimeMillis());
                currentAd.notifyAdReady();
                // Vivo and KS winners report onVideoCached here at once; other sources go through
                // onAdReadyReached instead.
                if (currentAd instanceof VivoInterstitialAd || currentAd instanceof KsInterstitialAd) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    currentAd.onAdReadyReached();
                }
                reportCachedAd();
            }
            // Every child except the winner is destroyed.
            AdUtils.destroySparseAdsExcept(index, loadedAds);
        }

        @Override
        public void onResponse(AdResponseInfo adResponseInfo) {
            // An empty token in a later response leaves the earlier token in place.
            if (!TextUtils.isEmpty(adResponseInfo.token)) {
                token = adResponseInfo.token;
            }
            // The final true marks this as a bidding response; the waterfall class passes false.
            ReportUtil.reportMoreResponse("1", adResponseInfo.positionId, String.valueOf(adResponseInfo.sourceType), adResponseInfo.thirdPositionId, adResponseInfo.code, adResponseInfo.token, adResponseInfo.message, adResponseInfo.extra, adResponseInfo.requestId, true);
        }
    };


    /**
     * Null until adCallback.onSuccess picks a child. While it is null, show and the notices do
     * nothing, getPrice returns -1001 and getPriceLevel returns "".
     */
    private VideoInterstitialAd currentAd;



    @Override
    protected boolean isBidding() {
        return true;
    }

    @Override
    public void loadAd() {
        adType = 1;
        requestAdsAsync();
    }

    @Override
    public void preload() {
        adType = 2;
        requestAdsAsync();
    }

    @Override
    public void show(Activity activity) {
        if (currentAd != null) {
            currentAd.show(activity);
        }
    }

    @Override
    public int getPrice() {
        return currentAd == null ? -1001 : currentAd.getPrice();
    }

    @Override
    public String getPriceLevel() {
        return currentAd == null ? "" : currentAd.getPriceLevel();
    }

    @Override
    public void sendWinNotification(int secondPrice) {
        if (currentAd != null) {
            currentAd.sendWinNotification(secondPrice);
        }
    }

    @Override
    public void sendLossNotification(int price, int lossReason, int adnId, String adnName) {
        if (currentAd != null) {
            currentAd.sendLossNotification(price, lossReason, adnId, adnName);
        }
    }

    @Override
    public void release() {
        if (currentAd != null) {
            currentAd.release();
        }
    }

    @Override
    public void onFailed(AdError adError) {
        super.onFailed(adError);
    }

    @Override
    public void onSuccess(List<AdData> adDataList, long loadTime) {
        // An empty list, or a null first element, counts as no fill. The timeout task is removed
        // so it cannot fire later for this request.
        if (adDataList.size() == 0 || adDataList.get(0) == null) {
            onFailed(new AdError(40218, "\u6ca1\u6709\u5e7f\u544a\uff0c\u5efa\u8bae\u8fc7\u4e00\u4f1a\u513f\u91cd\u8bd5",
                    reqId, null, null));
            TaskExecutor.removeCallbacks(extendCallback);
            return;
        }
        reportResponseSuccess(adDataList);
        // The callback is set before any child requests; their results are posted, so they arrive
        // after the count below is set.
        extendCallback.setCallback(adCallback);
        for (int i = 0; i < adDataList.size(); i++) {
            AdData adData = adDataList.get(i);
            int adnIndex = AdTypeUtil.getSourceType(adData);
            // Null when the source is unknown, has no config, or is switched off; that AdData is
            // skipped and gets no child.
            VideoInterstitialAd videoInterstitialAd = createAd(adnIndex);
            if (videoInterstitialAd != null) {
                extendCallback.setTypeIndex(adnIndex, i);
                loadedAds.put(adnIndex, videoInterstitialAd);
                videoInterstitialAd.setExtendCallback(extendCallback);
                videoInterstitialAd.setPuuid(adParams.getPositionId());
                videoInterstitialAd.setReqId(reqId);
                videoInterstitialAd.requestAd(adType, adData, loadTime);
            }
        }
        // The count is the number of children made, one per source.
        extendCallback.setAdCount(loadedAds.size());
        // No AdData produced a usable child, so the load fails with 40218, as it does for an empty
        // list.
        if (loadedAds.size() == 0) {
            //无广告
            onFailed(new AdError(40218, "\u6ca1\u6709\u5e7f\u544a\uff0c\u5efa\u8bae\u8fc7\u4e00\u4f1a\u513f\u91cd\u8bd5",
                    reqId, null, null));
        }
    }

    @Override
    protected void notifyFailed(AdError adError) {
        // Reports only when a listener exists and no failure has been reported through this path
        // before.
        if (listener != null && !notified) {
            notified = true;
            listener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    /**
     * Only the Vivo child inherits the caller's floor price, WeChat app id and audio focus. The
     * third-party children are built from their own position id alone. Example: VIVO with no VIVO
     * config returns null, and so does CSJ while its switch is off.
     */
    private VideoInterstitialAd createAd(int adnIndex) {
        if (adnIndex == AdSourceType.VIVO) {
            AdConfig vivoAdInfo = adInfos.get(AdSourceType.VIVO);
            if (vivoAdInfo != null) {
                AdParams adParams = new AdParams.Builder(vivoAdInfo.positionId)
                        .setFloorPrice(this.adParams.getFloorPrice())
                        .setWxAppid(this.adParams.getWxAppId())
                        .setAudioFocus(this.adParams.getAudioFocus())
                        .build();
                return new VivoInterstitialAd(activity, adParams);
            }
        } else if (adnIndex == AdSourceType.CSJ) {
            AdConfig csjAdInfo = adInfos.get(AdSourceType.CSJ);
            if (SwitchUtil.isCsjEnabled() && csjAdInfo != null) {
                AdParams adParams = new AdParams.Builder(csjAdInfo.positionId)
                        .build();
                return new CsjInterstitialAd(activity, adParams);
            }
        } else if (adnIndex == AdSourceType.GDT) {
            AdConfig gdtAdInfo = adInfos.get(AdSourceType.GDT);
            if (SwitchUtil.isGdtEnabled() && gdtAdInfo != null) {
                AdParams adParams = new AdParams.Builder(gdtAdInfo.positionId)
                        .build();
                return new GdtInterstitialAd(activity, adParams);
            }
        } else if (adnIndex == AdSourceType.KS) {
            AdConfig ksAdInfo = adInfos.get(AdSourceType.KS);
            if (SwitchUtil.isKsEnabled() && ksAdInfo != null) {
                AdParams adParams = new AdParams.Builder(ksAdInfo.positionId)
                        .build();
                return new KsInterstitialAd(activity, adParams);
            }
        }
        return null;

    }


    /**
     * Reports the inherited testMap entry for the winner's source type; with no winner nothing is
     * reported.
     */
    private void reportCachedAd() {
        if (currentAd instanceof VivoInterstitialAd) {
            ExposureReporter.report(testMap.get(AdSourceType.VIVO));
        } else if (currentAd instanceof CsjInterstitialAd) {
            ExposureReporter.report(testMap.get(AdSourceType.CSJ));
        } else if (currentAd instanceof GdtInterstitialAd) {
            ExposureReporter.report(testMap.get(AdSourceType.GDT));
        } else if (currentAd instanceof KsInterstitialAd) {
            ExposureReporter.report(testMap.get(AdSourceType.KS));
        }
    }

    /**
     * Runs the whole request on a ThreadManager worker, so listener failures from here arrive off
     * the calling thread.
     */
    private void requestAdsAsync() {
        ThreadManager.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (adInfos == null || adInfos.isEmpty()) {
                    if (listener != null) {
                        listener.onAdFailed(new VivoAdError(40212,
                                "\u5e7f\u544a\u914d\u7f6e\u672a\u83b7\u53d6\uff0c\u8bf7\u6740\u6389\u8fdb\u7a0b\u91cd\u65b0\u8fdb\u5e94\u7528\u5c1d\u8bd5"));
                    }
                    return;
                }
                AdConfig vivoAdInfo = adInfos.get(AdSourceType.VIVO);
                if (vivoAdInfo == null) {
                    if (listener != null) {
                        listener.onAdFailed(new VivoAdError(40212,
                                "\u5e7f\u544a\u914d\u7f6e\u672a\u83b7\u53d6\uff0c\u8bf7\u6740\u6389\u8fdb\u7a0b\u91cd\u65b0\u8fdb\u5e94\u7528\u5c1d\u8bd5"));
                    }
                    return;
                }
                HashMap<String, String> bidTokens = new HashMap<>();
                StringBuilder adSources = new StringBuilder();
                // Vivo is always listed first, because its config is required. Each enabled source
                // then appends ",<type>", giving, for example, VIVO,CSJ,KS as their numeric
                // values.
                adSources.append(AdSourceType.VIVO);

                // Per-source token status codes for the request report
                StringBuilder errorCode = new StringBuilder();

                AdConfig csjAdInfo = adInfos.get(AdSourceType.CSJ);
                if (SwitchUtil.isCsjEnabled() && csjAdInfo != null) {
                    bidTokens.putAll(ConfigUtil.getTokenMap(csjAdInfo.positionId));
                    adSources.append(",").append(AdSourceType.CSJ);
                }
                // A status field is appended for each third-party source even when it is disabled,
                // so the report always has three ':'-separated fields. For example, CSJ with a
                // token, GDT configured but switched off, and KS with no config give
                // "0:5003:5002".
                errorCode.append(getCsjErrorCode(csjAdInfo, bidTokens));

                AdConfig gdtAdInfo = adInfos.get(AdSourceType.GDT);
                if (SwitchUtil.isGdtEnabled() && gdtAdInfo != null) {
                    bidTokens.putAll(AdSourceUtil.getTokenMap(gdtAdInfo.positionId));
                    adSources.append(",").append(AdSourceType.GDT);
                }
                errorCode.append(":").append(getGdtErrorCode(gdtAdInfo, bidTokens));

                AdConfig ksAdInfo = adInfos.get(AdSourceType.KS);
                if (SwitchUtil.isKsEnabled() && ksAdInfo != null) {
                    bidTokens.putAll(KsAdUtil.getTokenMap(ksAdInfo.positionId));
                    adSources.append(",").append(AdSourceType.KS);
                }
                errorCode.append(":").append(getKsErrorCode(ksAdInfo, bidTokens));

                // Sends the merged tokens of all enabled sources in one request; the response
                // comes back through onSuccess or onFailed.
                loadAd(1, 1, -1, true, bidTokens);
                // The timeout is armed only after the request has been issued; onSuccess removes
                // it when nothing came back.
                TaskExecutor.postDelayed(extendCallback, AdConfigUtil.getTimeout(4).longValue());
                ReportUtil.reportMoreRequest("1",
                        adSources.toString(),
                        reqId,
                        adParams.getPositionId(),
                        1,
                        reportKey,
                        true,
                        errorCode.toString()
                );
            }
        });

    }


    /**
     * Checks run in a fixed order and the first match wins. A non-empty "csjToken" gives "0"
     * whatever the other checks would say. "5001" is left for the case where config, switch and
     * SDK readiness all pass but no token was obtained.
     */
    private static String getCsjErrorCode(AdConfig config, HashMap<String, String> tokens) {
        if (tokens != null && !TextUtils.isEmpty(tokens.get("csjToken"))) {
            return "0";
        }
        if (config == null || TextUtils.isEmpty(config.positionId)) {
            return "5002";
        }
        if (!SwitchUtil.isCsjEnabled()) {
            return "5003";
        }
        if (!ConfigUtil.isSdkReady()) {
            return "5004";
        }
        return "5001";

    }

    /**
     * Same order of checks as getCsjErrorCode, keyed on "gdtToken" and on AdSourceUtil readiness.
     */
    private static String getGdtErrorCode(AdConfig config, HashMap<String, String> tokens) {
        if (tokens != null && !TextUtils.isEmpty(tokens.get("gdtToken"))) {
            return "0";
        }
        if (config == null || TextUtils.isEmpty(config.positionId)) {
            return "5002";
        }
        if (!SwitchUtil.isGdtEnabled()) {
            return "5003";
        }
        if (!AdSourceUtil.isSdkReady()) {
            return "5004";
        }
        return "5001";

    }

    /**
     * Same order as getCsjErrorCode, keyed on "ksToken" and KsAdUtil readiness.
     */
    private static String getKsErrorCode(AdConfig config, HashMap<String, String> tokens) {
        if (tokens != null && !TextUtils.isEmpty(tokens.get("ksToken"))) {
            return "0";
        }
        if (config == null || TextUtils.isEmpty(config.positionId)) {
            return "5002";
        }
        if (!SwitchUtil.isKsEnabled()) {
            return "5003";
        }
        if (!KsAdUtil.isSdkReady()) {
            return "5004";
        }
        return "5001";

    }
}
