/*
 * Runs a bidding reward-video request across several ad sources. loadAd works on a worker thread:
 * it requires a VIVO config, gathers tokens from the enabled extra sources, sends the request and
 * schedules biddingAdRequest after a timeout. onSuccess builds one wrap per returned ad, keyed by
 * source type, and each wrap reports into biddingAdRequest. adCallback then makes the winning wrap
 * currentAd, gives it the public listeners and destroys the others. Price, show and win/loss calls
 * delegate to currentAd and return defaults or do nothing until a winner exists.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdResponseInfo;
import com.vivo.mobilead.source.constant.AdSourceType;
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

public class UnifiedRewardVideoAd extends BaseRewardVideoAd {

    /**
     * Report tag from the position config, computed once in the constructor and sent with the
     * request report.
     */
    private final String positionSign;

    /**
     * Per-source configs for this position, keyed by AdSourceType; a missing entry means that
     * source contributes no tokens and gets no wrap.
     */
    private HashMap<Integer, AdConfig> configsByType;
    private BiddingAdRequest biddingAdRequest;
    /**
     * One wrap per source type; a second ad of the same type replaces the earlier wrap through
     * put.
     */
    private SparseArray<RewardAdWrap> adsByType;
    /**
     * Null until adCallback.onSuccess finds the winning type in adsByType.
     */
    private RewardAdWrap currentAd;
    /**
     * Ensures notifyFailed reaches the listener at most once.
     */
    private boolean failedNotified;

    public UnifiedRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener adListener) {
        super(context, params);
        this.adListener = adListener;
        configsByType = AdConfigUtil.getAdConfigs(params.getPositionId());
        positionSign = TokenUtil.getReportTag(
                AdManager.getInstance().getPositionConfig(params.getPositionId()));
        adsByType = new SparseArray<>();
        biddingAdRequest = new BiddingAdRequest(configsByType, reqId, params.getPositionId());
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adsByType != null) {
            adsByType.clear();
        }
        // The winner is destroyed through currentAd, which is still set after the map has been
        // cleared.
        if (null != currentAd) {
            currentAd.destroy();
        }
    }

    @Override
    public int getPrice() {
        if (null == currentAd) {
            // Returned while no bid winner has been chosen.
            return -1001;
        }
        return currentAd.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (null == currentAd) {
            return "";
        }
        return currentAd.getPriceLevel();
    }

    @Override
    public void loadAd() {
        ThreadManager.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdConfig config = configsByType.get(AdSourceType.VIVO);
                // Without a VIVO position id the request is abandoned with error 40212; no bid
                // task is scheduled and nothing is reported.
                if (config == null || TextUtils.isEmpty(config.positionId)) {
                    if (null != adListener) {
                        adListener.onAdFailed(
                                new VivoAdError(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
                    }
                    return;
                }
                HashMap<String, String> requestExtras = new HashMap<>();
                StringBuilder sources = new StringBuilder();
                sources.append(AdSourceType.VIVO);
                StringBuilder configstate = new StringBuilder();
                // Each extra source follows the same pattern. Its tokens and its type go into the
                // request only when its switch is on and its config exists, but its status is
                // always appended, giving a "CSJ:GDT:KS" triple. For example, if a CSJ token is
                // collected, GDT has no config and the KS SDK is not ready, the triple is
                // "0:5002:5004".
                AdConfig adConfig = configsByType.get(AdSourceType.CSJ);
                if (SwitchUtil.isCsjEnabled()) {
                    if (adConfig != null) {
                        requestExtras.putAll(ConfigUtil.getTokenMap(adConfig.positionId));
                        sources.append(",")
                                .append(AdSourceType.CSJ);
                    }
                }
                configstate.append(getCsjStatus(adConfig, requestExtras));
                adConfig = configsByType.get(AdSourceType.GDT);
                if (SwitchUtil.isGdtEnabled()) {
                    if (adConfig != null) {
                        requestExtras.putAll(AdSourceUtil.getTokenMap(adConfig.positionId));
                        sources.append(",")
                                .append(AdSourceType.GDT);
                    }
                }
                configstate.append(":").append(getGdtStatus(adConfig, requestExtras));
                adConfig = configsByType.get(AdSourceType.KS);
                if (SwitchUtil.isKsEnabled()) {
                    if (adConfig != null) {
                        requestExtras.putAll(KsAdUtil.getTokenMap(adConfig.positionId));
                        sources.append(",")
                                .append(AdSourceType.KS);
                    }
                }
                configstate.append(":").append(getKsStatus(adConfig, requestExtras));
                // The extras map carries the collected tokens with the base request.
                loadAd(2, 1, -1, false, requestExtras);
                // The bid request runs after the configured timeout; onSuccess removes it only when
                // the response holds no ads.
                TaskExecutor.postDelayed(biddingAdRequest, AdConfigUtil.getTimeout(5));
                // The source list is the comma-joined source types that supplied tokens, always
                // led by VIVO.
                ReportUtil.reportMoreRequest("9", sources.toString(), reqId,
                        adParams.getPositionId(), 1, positionSign, true, configstate.toString());
            }
        });
    }

    @Override
    protected boolean isBidding() {
        return true;
    }

    @Override
    protected void notifyFailed(AdError error) {
        if (adListener != null && !failedNotified) {
            failedNotified = true;
            adListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onFailed(AdError adError) {
        super.onFailed(adError);
    }

    @Override
    public void onSuccess(List<AdData> adDataList, long startTime) {
        // An empty list, or a null first entry, fails and also cancels the scheduled bid task, so
        // it never runs without ads.
        if (adDataList.size() == 0 || adDataList.get(0) == null) {
            onFailed(new AdError(40218, "没有广告，建议过一会儿重试", reqId, null, null));
            TaskExecutor.removeCallbacks(biddingAdRequest);
            return;
        }
        reportResponseSuccess(adDataList);
        // Set before any wrap loads, because every wrap reports into the bid request.
        biddingAdRequest.setCallback(adCallback);
        // The count is the full list size, including ads for which no wrap is created below.
        biddingAdRequest.setAdCount(adDataList.size());
        for (int i = 0; i < adDataList.size(); ++i) {
            AdData adData = adDataList.get(i);
            int type = AdTypeUtil.getSourceType(adData);
            RewardAdWrap ad = createAdByType(type);
            if (null != ad) {
                // Records the ad's list position for its source type.
                biddingAdRequest.setTypeIndex(type, i);
                adsByType.put(type, ad);
                ad.setExtendCallback(biddingAdRequest);
                ad.setPuuid(adParams.getPositionId());
                ad.setReqId(reqId);
                ad.loadAdItem(adData, startTime);
            }
        }
        // Every ad came from a source that createAdByType rejected, so nothing can win.
        if (adsByType.size() == 0) {
            onFailed(new AdError(40218, "没有广告，建议过一会儿重试", reqId, null, null));
        }
    }

    /**
     * Driven by biddingAdRequest once it picks a winner or fails.
     */
    private AdRequestCallback adCallback = new AdRequestCallback() {
        @Override
        public void onResponse(AdResponseInfo adResponseInfo) {
            // The token is kept only when non-empty, so a response without one leaves the earlier
            // token in place.
            if (!TextUtils.isEmpty(adResponseInfo.token)) {
                token = adResponseInfo.token;
            }
            ReportUtil.reportMoreResponse("9", adResponseInfo.positionId,
                    String.valueOf(adResponseInfo.sourceType),
                    adResponseInfo.thirdPositionId, adResponseInfo.code,
                    adResponseInfo.token, adResponseInfo.message,
                    adResponseInfo.extra, adResponseInfo.requestId, true);
        }

        @Override
        public void onSuccess(Integer type) {
            // If the winning type has no wrap, nothing is notified, but the other wraps are still
            // destroyed below.
            currentAd = adsByType.get(type);
            if (currentAd != null) {
                currentAd.setToken(token);
                // Detaching the bid callback before attaching the public listeners makes the
                // winner report its events to the app instead of to the bid.
                currentAd.setExtendCallback(null);
                currentAd.setAdListener(adListener);
                currentAd.setMediaListener(mediaListener);
                currentAd.setAdReadyTime(System.currentTimeMillis());
                currentAd.notifyAdReady();
                // The vivo and KS wraps report caching themselves, so it is signalled here directly
                if (currentAd instanceof ThirdRewardVideoAdWrap
                        || currentAd instanceof KsRewardVideoAdWrap) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    currentAd.notifyVideoCached();
                }
                RewardPlaybackTracker.getInstance().setReadyTime(System.currentTimeMillis());
                reportCachedAd();
            }
            // Destroys every wrap except the winner's.
            AdUtils.destroyExtendAdsExcept(type, adsByType);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (null != adListener) {
                adListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // Passing null keeps no wrap, so every one is destroyed.
            AdUtils.destroyExtendAdsExcept(null, adsByType);
        }
    };

    private void reportCachedAd() {
        if (null == currentAd) {
            return;
        }
        // Only VIVO, CSJ and GDT winners have an exposure entry here; a KS winner reports nothing.
        if (currentAd instanceof ThirdRewardVideoAdWrap) {
            ExposureReporter.report(testMap.get(AdSourceType.VIVO));
        } else if (currentAd instanceof CsjRewardVideoAdWrap) {
            ExposureReporter.report(testMap.get(AdSourceType.CSJ));
        } else if (currentAd instanceof GdtRewardVideoAdWrap) {
            ExposureReporter.report(testMap.get(AdSourceType.GDT));
        }
    }

    // Status of the GDT token for the request report: "0" when a token was collected
    private static String getGdtStatus(AdConfig config, HashMap<String, String> extra) {
        // The checks run in order and the first that fails decides: missing config or position id
        // gives 5002, switch off gives 5003, SDK not ready gives 5004, and 5001 means all of these
        // passed but no token was collected.
        if (extra == null || TextUtils.isEmpty(extra.get("gdtToken"))) {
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
        return "0";
    }

    // Status of the KS token for the request report: "0" when a token was collected
    private static String getKsStatus(AdConfig config, HashMap<String, String> extra) {
        // Same check order and codes as the GDT status, using the KS switch and SDK.
        if (extra == null || TextUtils.isEmpty(extra.get("ksToken"))) {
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
        return "0";
    }

    // Status of the CSJ token for the request report: "0" when a token was collected
    private static String getCsjStatus(AdConfig adConfig, HashMap<String, String> requestExtras) {
        // Same check order and codes as the GDT status, using the CSJ switch and SDK.
        if (requestExtras == null || TextUtils.isEmpty(requestExtras.get("csjToken"))) {
            if (adConfig == null || TextUtils.isEmpty(adConfig.positionId)) {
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
        return "0";
    }

    /**
     * Returns null when the source's config is missing or its switch is off; onSuccess then skips
     * that ad. Only the VIVO wrap inherits the caller's floor price, app id, mute and audio-focus
     * settings; the others get just their position id.
     */
    private RewardAdWrap createAdByType(int type) {
        RewardAdWrap ad = null;
        if (type == AdSourceType.VIVO) {
            AdConfig config = configsByType.get(AdSourceType.VIVO);
            if (config != null) {
                AdParams params = new AdParams.Builder(config.positionId)
                        .setFloorPrice(adParams.getFloorPrice())
                        .setWxAppid(adParams.getWxAppId())
                        .setVideoPlayMute(adParams.getVideoPlayMute())
                        .setAudioFocus(adParams.getAudioFocus())
                        .build();
                ad = new ThirdRewardVideoAdWrap(context, params);
            }
        } else if (type == AdSourceType.CSJ) {
            AdConfig config = configsByType.get(AdSourceType.CSJ);
            if (SwitchUtil.isCsjEnabled(5) && config != null) {
                AdParams params = new AdParams.Builder(config.positionId)
                        .build();
                ad = new CsjRewardVideoAdWrap(context, params);
            }
        } else if (type == AdSourceType.GDT) {
            AdConfig config = configsByType.get(AdSourceType.GDT);
            if (SwitchUtil.isGdtEnabled(5) && config != null) {
                AdParams params = new AdParams.Builder(config.positionId)
                        .build();
                ad = new GdtRewardVideoAdWrap(context, params);
            }
        } else if (type == AdSourceType.KS) {
            AdConfig config = configsByType.get(AdSourceType.KS);
            if (SwitchUtil.isKsEnabled(5) && config != null) {
                // A KS wrap is created only while the context is in portrait orientation.
                if (AdUtils.getContextOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                    AdParams params = new AdParams.Builder(config.positionId)
                            .build();
                    ad = new KsRewardVideoAdWrap(context, params);
                }
            }
        }
        return ad;
    }

    @Override
    public void showVideo(Activity activity) {
        // Does nothing before a winner exists. If showing throws, the playback flag is cleared and
        // the listener gets error 402128.
        if (null != currentAd) {
            try {
                currentAd.showVideo(activity);
            } catch (Exception e) {
                RewardPlaybackTracker.getInstance().setPlaying(false);
                if (null != adListener) {
                    adListener.onAdFailed(new VivoAdError(402128, "视频播放出错，建议重试"));
                }
            }
        }
    }

    @Override
    public void sendWinNotification(int price) {
        // Win and loss notices reach only the chosen wrap; the destroyed losers receive none.
        if (currentAd != null) {
            currentAd.sendWinNotification(price);
        }
    }

    @Override
    public void sendLossNotification(int winnerPrice, int loseReason, int adnId, String adnType) {
        if (currentAd != null) {
            currentAd.sendLossNotification(winnerPrice, loseReason, adnId, adnType);
        }
    }
}
