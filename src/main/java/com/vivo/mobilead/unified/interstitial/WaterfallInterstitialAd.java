/*
 * Loads an interstitial waterfall-style on the calling thread. Up front, one child is created for
 * each source that has config and, for third parties, is switched on. Each child runs its own
 * loadAd, and an AdRequest settles the result through adCallback under a timeout. Unlike the
 * bidding variant, no bid tokens are gathered and a VIVO config is not required. The chosen child
 * becomes currentAd, which receives show, price queries, win/loss notices and release; the rest
 * are destroyed.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.AdConfig;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdResponseInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdRequest;
import com.vivo.mobilead.unified.base.AdRequestCallback;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.AdConfigUtil;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.ExposureReporter;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SwitchUtil;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.TokenUtil;

import java.util.HashMap;

public class WaterfallInterstitialAd extends InterstitialAdBase {

    private HashMap<Integer, AdConfig> adInfos;

    private final String reportKey;
    /**
     * Keyed by source type; put replaces any earlier child stored under the same source.
     */
    private SparseArray<VideoInterstitialAd> loadedAds;
    /**
     * Receives every child's result and is posted as the timeout task, with adCallback as its
     * outcome listener.
     */
    private AdRequest adRequestCallback;


    public WaterfallInterstitialAd(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        super(activity, adParams);
        this.listener = listener;
        adInfos = AdConfigUtil.getAdConfigs(adParams.getPositionId());
        reportKey = TokenUtil.getReportTag(AdManager.getInstance().getPositionConfig(adParams.getPositionId()));
        loadedAds = new SparseArray<>();
        adRequestCallback = new AdRequest(adInfos, reqId, adParams.getPositionId());
    }

    /**
     * Same handling as the bidding class: the winner is detached from the shared request and bound
     * to the user listeners, and the rest are destroyed.
     */
    private AdRequestCallback adCallback = new AdRequestCallback() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            AdUtils.destroySparseAdsExcept(null, loadedAds);
        }

        @Override
        public void onSuccess(Integer index) {
            currentAd = loadedAds.get(index);
            if (currentAd != null) {
                currentAd.setToken(token);
                currentAd.setExtendCallback(null);
                currentAd.setAdListener(listener);
                currentAd.setMediaListener(mediaListener);
                currentAd.setAdReadyTime(System.currentTimeMillis());
                currentAd.notifyAdReady();
                if (currentAd instanceof VivoInterstitialAd || currentAd instanceof KsInterstitialAd) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    currentAd.onAdReadyReached();
                }
                reportCachedAd();
            }
            // A null index on failure destroys every child; here only the winner is kept.
            AdUtils.destroySparseAdsExcept(index, loadedAds);
        }

        @Override
        public void onResponse(AdResponseInfo adResponseInfo) {
            if (!TextUtils.isEmpty(adResponseInfo.token)) {
                token = adResponseInfo.token;
            }
            // The final false marks this as a waterfall response.
            ReportUtil.reportMoreResponse("1", adResponseInfo.positionId, String.valueOf(adResponseInfo.sourceType), adResponseInfo.thirdPositionId, adResponseInfo.code, adResponseInfo.token, adResponseInfo.message, adResponseInfo.extra, adResponseInfo.requestId, false);
        }
    };


    /**
     * Null until a winner is chosen. Until then, getPrice returns -1001, getPriceLevel returns ""
     * and the other forwards do nothing.
     */
    private VideoInterstitialAd currentAd;


    @Override
    public void loadAd() {
        // Type 1 here and 2 in preload, passed straight to each child's loadAd.
        requestAds(1);
    }

    @Override
    public void preload() {
        requestAds(2);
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
    public void sendLossNotification(int price,int lossReason, int adnId, String adnName) {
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

    private void requestAds(int adType) {
        StringBuilder adSources = new StringBuilder();
        // Only the Vivo child inherits the caller's floor price, WeChat app id and audio focus;
        // the third-party children get their position id alone.
        if (adInfos.get(AdSourceType.VIVO) != null) {
            // vivo
            AdParams adParams = new AdParams.Builder(adInfos.get(AdSourceType.VIVO).positionId)
                    .setFloorPrice(this.adParams.getFloorPrice())
                    .setWxAppid(this.adParams.getWxAppId())
                    .setAudioFocus(this.adParams.getAudioFocus())
                    .build();
            VivoInterstitialAd vivoInterstitialAd = new VivoInterstitialAd(activity, adParams);

            loadedAds.put(AdSourceType.VIVO, vivoInterstitialAd);
            // Each source appends "<type>,"; the trailing comma is trimmed when reporting, so VIVO
            // and CSJ report as "VIVO,CSJ" in their numeric form.
            adSources.append(AdSourceType.VIVO).append(",");
        }


        if (SwitchUtil.isCsjEnabled() && adInfos.get(AdSourceType.CSJ) != null) {
            // 穿山甲
            AdParams adParams = new AdParams.Builder(adInfos.get(AdSourceType.CSJ).positionId)
                    .build();
            CsjInterstitialAd csjInterstitialAd = new CsjInterstitialAd(activity, adParams);

            loadedAds.put(AdSourceType.CSJ, csjInterstitialAd);
            adSources.append(AdSourceType.CSJ).append(",");
        }

        if (SwitchUtil.isGdtEnabled() && adInfos.get(AdSourceType.GDT) != null) {
            // 广点通
            AdParams adParams = new AdParams.Builder(adInfos.get(AdSourceType.GDT).positionId)
                    .build();
            GdtInterstitialAd gdtInterstitialAd = new GdtInterstitialAd(activity, adParams);
            loadedAds.put(AdSourceType.GDT, gdtInterstitialAd);
            adSources.append(AdSourceType.GDT).append(",");
        }

        if (SwitchUtil.isKsEnabled() && adInfos.get(AdSourceType.KS) != null) {
            // 快手
            AdParams ksAdParams = new AdParams.Builder(adInfos.get(AdSourceType.KS).positionId)
                    .build();
            KsInterstitialAd ksInterstitialAd = new KsInterstitialAd(activity, ksAdParams);
            loadedAds.put(AdSourceType.KS, ksInterstitialAd);
            adSources.append(AdSourceType.KS).append(",");
        }

        // The request is told how many results to expect.
        int totalCount = loadedAds.size();
        if (totalCount > 0) {
            // The callback and count are set before any child starts loading, so no result can
            // arrive before the request knows what to wait for.
            adRequestCallback.setCallback(adCallback);
            adRequestCallback.setAdCount(totalCount);
            for (int i = 0; i < totalCount; i++) {
                // valueAt walks the children in ascending source-type order, which is also the
                // order in which their loads start.
                VideoInterstitialAd videoInterstitialAd = loadedAds.valueAt(i);
                if (videoInterstitialAd != null) {
                    videoInterstitialAd.setExtendCallback(adRequestCallback);
                    videoInterstitialAd.setPuuid(adParams.getPositionId());
                    videoInterstitialAd.setReqId(reqId);
                    videoInterstitialAd.loadAd(adType);
                }
            }
            // The timeout starts only after every child's load has been started.
            TaskExecutor.postDelayed(adRequestCallback, AdConfigUtil.getTimeout(4).longValue());
            ReportUtil.reportMoreRequest("1", adSources.substring(0, adSources.length() - 1), reqId, adParams.getPositionId(), reportKey);
            return;
        }
        // No source was usable, so the load fails with 40212 without arming a timeout or sending a
        // report.
        if (listener != null) {
            listener.onAdFailed(new VivoAdError(40212,
                    "\u5e7f\u544a\u914d\u7f6e\u672a\u83b7\u53d6\uff0c\u8bf7\u6740\u6389\u8fdb\u7a0b\u91cd\u65b0\u8fdb\u5e94\u7528\u5c1d\u8bd5"));
        }
    }


}
