/*
 * Runs a splash-ad auction across several ad sources for one position. loadAd works on a
 * ThreadManager thread: it checks the position's configs, merges the tokens of each source that is
 * switched on, configured and portrait, then requests bids and posts biddingAdRequest as a delayed
 * timeout. onSuccess turns each returned AdData into a source-specific wrap, stores it in
 * adsByType and registers biddingAdRequest as its extend callback. Through adLoadCallback, which
 * onSuccess sets on biddingAdRequest, the auction either fails the listener or makes one wrap
 * current, passes it the listeners and token, and destroys the rest. Price, win and loss notices,
 * and destroy then go to that current wrap.
 */
package com.vivo.mobilead.unified.splash;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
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
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener;
import com.vivo.mobilead.util.AdConfigUtil;
import com.vivo.mobilead.util.AdSourceUtil;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.ConfigUtil;
import com.vivo.mobilead.util.ExposureReporter;
import com.vivo.mobilead.util.KsAdUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ScreenUtils;
import com.vivo.mobilead.util.SwitchUtil;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.TokenUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public class MultiSourceSplashAdWrap extends BaseSplashAdWrap {
    /**
     * Report tag taken from the position's config, sent with the request report in loadAd.
     */
    private final String positionKey;
    /**
     * The winning wrap, set only in adLoadCallback.onSuccess; until then getPrice, getPriceLevel
     * and the win and loss notices fall back to defaults or do nothing.
     */
    private AbstractSplashAdWrap currentAd;
    /**
     * Keyed by source type, with TT for the TtSplashAdWrap. adLoadCallback.onSuccess looks an
     * entry up with the value it receives and keeps that same entry when the others are destroyed.
     */
    private SparseArray<AbstractSplashAdWrap> adsByType;
    /**
     * Built in the constructor from the same configs and reqId. It is also posted as the delayed
     * timeout task, which onSuccess removes when no data came back.
     */
    private BiddingAdRequest biddingAdRequest;
    /**
     * Configs per source type, loaded once in the constructor; null, empty, or lacking BIDDING
     * makes loadAd fail with 40212.
     */
    private HashMap<Integer, AdConfig> adConfigs;
    /**
     * Ensures notifyFailed reaches the listener at most once per wrap.
     */
    private boolean failNotified;
    private AdRequestCallback adLoadCallback = new AdRequestCallback() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // On auction failure, the listener gets the code and message and then every wrap is
            // destroyed.
            if (splashAdListener != null) {
                splashAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // Passing null keeps no wrap, so all wraps in adsByType are destroyed.
            AdUtils.destroyExtendAdsExcept(null, adsByType);
        }

        @Override
        public void onSuccess(Integer adIndex) {
            // If no wrap is stored under this key, nothing is shown, but the other wraps are still
            // destroyed below.
            currentAd = adsByType.get(adIndex);
            if (currentAd != null) {
                currentAd.setToken(token);
                // Replaces the biddingAdRequest set in onSuccess, so the winner stops reporting
                // into the bidding request.
                currentAd.setExtendCallback(null);
                currentAd.setSplashAdListener(splashAdListener);
                currentAd.setProAdListener(proAdListener);
                currentAd.setAdReadyTime(System.currentTimeMillis());
                currentAd.notifyAdReady();
                // Runs after notifyAdReady, so the exposure entry is reported once the winner has
                // handed over its view.
                reportAdShown();
            }
            // Every wrap except the winner is destroyed; the winner lives until this wrap's
            // destroy.
            AdUtils.destroyExtendAdsExcept(adIndex, adsByType);
        }

        @Override
        public void onResponse(AdResponseInfo responseInfo) {
            // A response with an empty token keeps the token of an earlier response.
            if (!TextUtils.isEmpty(responseInfo.token)) {
                token = responseInfo.token;
            }
            // Each response is reported, whether or not it carried a token.
            ReportUtil.reportMoreResponse("3",
                    responseInfo.positionId,
                    String.valueOf(responseInfo.sourceType),
                    responseInfo.thirdPositionId,
                    responseInfo.code,
                    responseInfo.token,
                    responseInfo.message,
                    responseInfo.extra,
                    responseInfo.requestId,
                    true);
        }
    };

    public MultiSourceSplashAdWrap(Context context, AdParams adParams, UnifiedVivoSplashAdListener splashAdListener,
                                   ProVivoSplashAdListener proAdListener) {
        // adConfigs, positionKey and biddingAdRequest are all fixed here, so a later change in the
        // position's config is not seen by this wrap.
        super(context, adParams);
        this.splashAdListener = splashAdListener;
        this.proAdListener = proAdListener;
        this.adsByType = new SparseArray<AbstractSplashAdWrap>();
        this.adConfigs = AdConfigUtil.getAdConfigs(this.adParams.getPositionId());
        positionKey = TokenUtil.getReportTag(AdManager.getInstance().getPositionConfig(adParams.getPositionId()));
        this.biddingAdRequest = new BiddingAdRequest(adConfigs, reqId, this.adParams.getPositionId());
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the winner is destroyed here; the losers were already destroyed in adLoadCallback.
        if (currentAd != null) {
            currentAd.destroy();
        }
    }

    @Override
    public int getPrice() {
        if (currentAd == null) {
            // -1001 is returned before a winner exists.
            return -1001;
        }
        return currentAd.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (currentAd == null) {
            // The empty string is returned before a winner exists.
            return "";
        }
        return currentAd.getPriceLevel();
    }

    @Override
    public void loadAd() {
        // All checks and the request run on a ThreadManager thread, so the 40212 failure callbacks
        // below arrive on that thread, not the caller's.
        ThreadManager.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (adConfigs == null || adConfigs.isEmpty()) {
                    if (splashAdListener != null) {
                        splashAdListener.onAdFailed(new VivoAdError(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
                    }
                    return;
                }
                // The BIDDING config is required even when other sources are configured; without
                // it nothing is requested.
                AdConfig bAdConfig = adConfigs.get(AdSourceType.BIDDING);
                if (bAdConfig == null) {
                    if (splashAdListener != null) {
                        splashAdListener.onAdFailed(new VivoAdError(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
                    }
                    return;
                }
                // Collects one status code per source in the order Csj:Gdt:Ks. For example, a Csj
                // token obtained, the Gdt switch off and no Ks config give "0:5003:5002".
                StringBuilder stringBuilder = new StringBuilder();
                // A comma-separated list of source type values, starting with BIDDING and adding
                // each source that joins the request.
                StringBuilder sourceType = new StringBuilder();
                sourceType.append(AdSourceType.BIDDING);
                HashMap<String, String> tokenMap = new HashMap<>();
                AdConfig cAdConfig = adConfigs.get(AdSourceType.CSJ);
                // A source joins only when its switch is on, its config exists and
                // splashOrientation is 1; its tokens are merged into the one tokenMap.
                if (SwitchUtil.isCsjEnabled() && cAdConfig != null && adParams.getSplashOrientation() == 1) {
                    int orientation;
                    if (adParams.getSplashOrientation() == 1) {
                        orientation = 1;
                    } else {
                        orientation = 2;
                    }
                    AdSlot ttAdSlot = new AdSlot.Builder().setCodeId(cAdConfig.positionId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                            .setOrientation(orientation).build();
                    tokenMap.putAll(ConfigUtil.getTokenMap(cAdConfig.positionId));
                    sourceType.append(",").append(AdSourceType.CSJ);
                }
                // Status is computed even for a source that was skipped, so the report still shows
                // why it did not join.
                stringBuilder.append(getCsjStatus(cAdConfig, adParams.getSplashOrientation(), tokenMap));
                AdConfig tAdConfig = adConfigs.get(AdSourceType.GDT);
                if (SwitchUtil.isGdtEnabled() && tAdConfig != null && adParams.getSplashOrientation() == 1) {
                    tokenMap.putAll(AdSourceUtil.getTokenMap(tAdConfig.positionId));
                    sourceType.append(",").append(AdSourceType.GDT);
                }
                stringBuilder.append(":").append(getGdtStatus(tAdConfig, adParams.getSplashOrientation(), tokenMap));
                AdConfig kAdConfig = adConfigs.get(AdSourceType.KS);
                if (SwitchUtil.isKsEnabled() && kAdConfig != null && adParams.getSplashOrientation() == 1) {
                    tokenMap.putAll(KsAdUtil.getTokenMap(kAdConfig.positionId));
                    sourceType.append(",").append(AdSourceType.KS);
                }
                stringBuilder.append(":").append(getKsStatus(kAdConfig, adParams.getSplashOrientation(), tokenMap));

                // The bid request carries the tokens of every source that joined; a source without
                // a token is only described in the status string.
                loadAd(1, 1, -1, true, tokenMap);
                // 启动竞价超时计时
                TaskExecutor.postDelayed(biddingAdRequest, AdConfigUtil.getTimeout(2));

                // Reported once per loadAd, after the request and its timeout have been started.
                ReportUtil.reportMoreRequest(
                        "3",
                        sourceType.toString(),
                        reqId,
                        adParams.getPositionId(),
                        1,
                        positionKey,
                        true,
                        stringBuilder.toString()
                );
            }
        });
    }

    @Override
    protected boolean isBidding() {
        // Always true, since this wrap loads only through the bidding request.
        return true;
    }

    @Override
    protected void notifyFailed(AdError errorCode) {
        // failNotified is set before the callback, so a second failure on this wrap is dropped.
        if (splashAdListener != null && !failNotified) {
            failNotified = true;
            splashAdListener.onAdFailed(new VivoAdError(errorCode.getErrorCode(), errorCode.getErrorMsg()));
        }
    }

    @Override
    public void onFailed(AdError errorCode) {
        super.onFailed(errorCode);
    }

    @Override
    public void onSuccess(List<AdData> dataList, long duration) {
        // An empty list or a null first entry fails with 40218 and removes the pending timeout
        // task, since no wraps will be created.
        if (dataList.size() == 0 || dataList.get(0) == null) {
            onFailed(new AdError(40218, "没有广告，建议过一会儿重试", reqId, null, null));
            TaskExecutor.removeCallbacks(biddingAdRequest);
            return;
        }
        reportResponseSuccess(dataList);

        // The callback and the expected ad count are set before any wrap is given data, so results
        // the wraps send into biddingAdRequest find them in place.
        biddingAdRequest.setCallback(adLoadCallback);
        biddingAdRequest.setAdCount(dataList.size());
        AbstractSplashAdWrap ad;
        for (int i = 0; i < dataList.size(); i++) {
            AdData data = dataList.get(i);
            // Each entry's position in dataList is bound to its source type, e.g. a Ks entry at
            // position 2 maps Ks to 2.
            int sourceType = AdTypeUtil.getSourceType(data);
            ad = createAd(sourceType);
            if (ad != null) {
                // The TT wrap reports its results as TT, so its bid is bound under TT.
                sourceType = ad instanceof TtSplashAdWrap ? AdSourceType.TT : sourceType;
                biddingAdRequest.setTypeIndex(sourceType, i);
                // A later entry with the same source type overwrites the earlier wrap in
                // adsByType.
                adsByType.put(sourceType, ad);
                ad.setExtendCallback(biddingAdRequest);
                ad.setPuuid(adParams.getPositionId());
                ad.setReqId(reqId);
                // Each wrap inherits this request's position id, reqId and pro mode before it gets
                // its data.
                ad.setPro(isPro);
                ad.onAdDataReceived(data, duration);
            }
        }
        // If no entry produced a wrap, the failure carries the token from the latest response.
        if (adsByType.size() == 0) {
            onFailed(new AdError(40218, "没有广告，建议过一会儿重试", reqId, token, null));
        }
    }

    @Override
    public void sendLossNotification(int ecpm, int reason, int adnId, String extra) {
        // Before a winner exists, the notice is dropped.
        if (currentAd != null) {
            currentAd.sendLossNotification(ecpm, reason, adnId, extra);
        }
    }

    @Override
    public void sendWinNotification(int ecpm) {
        if (currentAd != null) {
            currentAd.sendWinNotification(ecpm);
        }
    }

    // 状态码: 0 已取到token, 5001 SDK已就绪, 5002 无配置, 5003 开关关闭, 5004 SDK未就绪, 5005 非竖屏
    private static String getGdtStatus(AdConfig config, int splashOrientation, HashMap<String, String> tokenMap) {
        // Checks run in a fixed order and the first failing one gives the code: token, config with
        // positionId, switch, orientation, SDK readiness. For example, config present, switch on
        // and orientation 2 give 5005 whatever the SDK state.
        if (tokenMap != null && !TextUtils.isEmpty(tokenMap.get("gdtToken"))) {
            return "0";
        } else if (config != null && !TextUtils.isEmpty(config.positionId)) {
            if (SwitchUtil.isGdtEnabled()) {
                if (splashOrientation == 1) {
                    if (AdSourceUtil.isSdkReady()) {
                        return "5001";
                    } else {
                        return "5004";
                    }
                } else {
                    return "5005";
                }
            } else {
                return "5003";
            }
        } else {
            return "5002";
        }
    }

    /**
     * Same check order as getGdtStatus, using the ksToken key and KsAdUtil readiness.
     */
    private static String getKsStatus(AdConfig config, int splashOrientation, HashMap<String, String> tokenMap) {
        if (tokenMap != null && !TextUtils.isEmpty(tokenMap.get("ksToken"))) {
            return "0";
        } else if (config != null && !TextUtils.isEmpty(config.positionId)) {
            if (SwitchUtil.isKsEnabled()) {
                if (splashOrientation == 1) {
                    if (KsAdUtil.isSdkReady()) {
                        return "5001";
                    } else {
                        return "5004";
                    }
                } else {
                    return "5005";
                }
            } else {
                return "5003";
            }
        } else {
            return "5002";
        }
    }

    /**
     * Same check order as getGdtStatus, using the csjToken key and ConfigUtil readiness.
     */
    private static String getCsjStatus(AdConfig config, int splashOrientation, HashMap<String, String> tokenMap) {
        if (tokenMap != null && !TextUtils.isEmpty(tokenMap.get("csjToken"))) {
            return "0";
        } else if (config != null && !TextUtils.isEmpty(config.positionId)) {
            if (SwitchUtil.isCsjEnabled()) {
                if (splashOrientation == 1) {
                    if (ConfigUtil.isSdkReady()) {
                        return "5001";
                    } else {
                        return "5004";
                    }
                } else {
                    return "5005";
                }
            } else {
                return "5003";
            }
        } else {
            return "5002";
        }
    }


    /**
     * Builds the wrap for one returned source type from that source's own positionId and the
     * caller's floor price. It returns null for an unknown type, a missing config, or a
     * non-BIDDING type when splashOrientation is not 1, and that entry is then skipped.
     */
    private AbstractSplashAdWrap createAd(int sourceType) {
        if (sourceType == AdSourceType.BIDDING) {
            AdConfig adConfig = adConfigs.get(AdSourceType.BIDDING);
            if (adConfig != null) {
                AdParams params = new AdParams.Builder(adConfig.positionId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .setWxAppid(adParams.getWxAppId()).build();
                // Only the BIDDING wrap is built without an orientation check and also carries the
                // wx app id.
                return new CsjSplashAd(activity, params);
            }
        } else if (sourceType == AdSourceType.CSJ) {
            AdConfig adConfig = adConfigs.get(AdSourceType.CSJ);
            if (adConfig != null) {
                if (adParams.getSplashOrientation() == 1) {
                    AdParams params = new AdParams.Builder(adConfig.positionId)
                            .setSplashOrientation(adParams.getSplashOrientation())
                            .setFloorPrice(adParams.getFloorPrice()).build();
                    return new TtSplashAdWrap(activity, params);
                }
            }
        } else if (sourceType == AdSourceType.GDT) {
            AdConfig adConfig = adConfigs.get(AdSourceType.GDT);
            if (adConfig != null) {
                if (adParams.getSplashOrientation() == 1) {
                    AdParams params = new AdParams.Builder(adConfig.positionId)
                            .setSplashOrientation(adParams.getSplashOrientation())
                            .setFloorPrice(adParams.getFloorPrice()).build();
                    return new GdtSplashAd(activity, params);
                }
            }
        } else if (sourceType == AdSourceType.KS) {
            AdConfig adConfig = adConfigs.get(AdSourceType.KS);
            if (adConfig != null) {
                if (adParams.getSplashOrientation() == 1) {
                    AdParams params = new AdParams.Builder(adConfig.positionId)
                            .setSplashOrientation(adParams.getSplashOrientation())
                            .setFloorPrice(adParams.getFloorPrice()).build();
                    return new KsSplashAd(activity, params);
                }
            }
        }
        return null;
    }

    private void reportAdShown() {
        // Picks the testMap entry by the winner's class; any wrap that is none of the first three
        // classes reports the KS entry.
        if (currentAd instanceof CsjSplashAd) {
            ExposureReporter.report(testMap.get(AdSourceType.BIDDING));
        } else if (currentAd instanceof TtSplashAdWrap) {
            ExposureReporter.report(testMap.get(AdSourceType.CSJ));
        } else if (currentAd instanceof GdtSplashAd) {
            ExposureReporter.report(testMap.get(AdSourceType.GDT));
        } else {
            ExposureReporter.report(testMap.get(AdSourceType.KS));
        }
    }
}
