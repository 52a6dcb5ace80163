/*
 * Runs one splash request against several sources at once and keeps only the winner. loadAd builds
 * a wrap for each source that has a config (every source but CSJ also needs its switch on and
 * orientation 1). It points each wrap's result callback at one shared AdRequest, starts every
 * load, then posts that AdRequest as a delayed task. The AdRequest answers through
 * innerAdListener: onSuccess makes the matching wrap currentAd, moves the caller's listeners onto
 * it and destroys the rest, while onFailed forwards the error and destroys them all. Price and
 * win/loss calls delegate to currentAd.
 */
package com.vivo.mobilead.unified.splash;

import android.content.Context;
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
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener;
import com.vivo.mobilead.util.AdConfigUtil;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.ExposureReporter;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SwitchUtil;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.TokenUtil;

import java.util.HashMap;

public class MultiSourceSplashAd extends BaseSplashAdWrap {

    /**
     * Wraps keyed by the type given when loadAd stores them; onSuccess looks its adType up under
     * these same keys.
     */
    private SparseArray<AbstractSplashAdWrap> adsByType;
    private HashMap<Integer, AdConfig> adConfigs;

    /**
     * Null until onSuccess picks a winner; each delegating method below checks it first.
     */
    private AbstractSplashAdWrap currentAd;
    private AdRequest adLoadController;

    /**
     * Report tag computed once from the position config and sent with the multi-request report.
     */
    private final String uniqueId;

    public MultiSourceSplashAd(Context context, AdParams adParams, UnifiedVivoSplashAdListener splashAdListener, ProVivoSplashAdListener proAdListener) {
        super(context, adParams);
        this.splashAdListener = splashAdListener;
        this.proAdListener = proAdListener;

        adsByType = new SparseArray<>();

        adConfigs = AdConfigUtil.getAdConfigs(this.adParams.getPositionId());

        // Gets the configs, request id and position here; loadAd later supplies its callback and
        // the number of started wraps.
        adLoadController = new AdRequest(adConfigs, reqId, this.adParams.getPositionId());

        uniqueId = TokenUtil.getReportTag(AdManager.getInstance().getPositionConfig(adParams.getPositionId()));
    }

    @Override
    public void loadAd() {

        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty config map fails at once with 40212 and creates no wrap.
        if (null != adConfigs && !adConfigs.isEmpty()) {
            //添加csj广告请求
            AdConfig csjConfig = adConfigs.get(AdSourceType.CSJ);
            if (csjConfig != null) {
                // Only the source's own position id, orientation and floor price (plus the app id
                // for CSJ) are copied into the per-source params.
                AdParams csjParams = new AdParams.Builder(csjConfig.positionId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .setWxAppid(adParams.getWxAppId())
                        .build();
                CsjSplashAd csjAd = new CsjSplashAd(activity, csjParams);
                adsByType.put(AdSourceType.BIDDING, csjAd);
                // The builder collects the types of created wraps, each followed by a comma, for
                // the multi-request report.
                stringBuilder.append(AdSourceType.CSJ).append(",");
            }

            //添加穿山甲广告请求
            AdConfig ttConfig = adConfigs.get(AdSourceType.TT);
            // Besides its config, TT needs its switch on and orientation 1; any other orientation
            // value leaves it out.
            if (SwitchUtil.isTtEnabled() && ttConfig != null && adParams.getSplashOrientation() == 1) {
                AdParams ttParams = new AdParams.Builder(ttConfig.positionId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .build();
                TtSplashAdWrap ttAd = new TtSplashAdWrap(activity, ttParams);
                adsByType.put(AdSourceType.TT, ttAd);
                stringBuilder.append(AdSourceType.TT).append(",");
            }

            //添加快手广告请求
            AdConfig ksConfig = adConfigs.get(AdSourceType.KS);
            if (SwitchUtil.isKsEnabled() && ksConfig != null && adParams.getSplashOrientation() == 1) {
                AdParams ksParams = new AdParams.Builder(ksConfig.positionId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .build();
                KsSplashAd ksAd = new KsSplashAd(activity, ksParams);
                adsByType.put(AdSourceType.KS, ksAd);
                stringBuilder.append(AdSourceType.KS).append(",");
            }

            //添加广点通广告请求
            AdConfig gdtConfig = adConfigs.get(AdSourceType.GDT);
            if (SwitchUtil.isGdtEnabled() && gdtConfig != null && adParams.getSplashOrientation() == 1) {
                AdParams gdtParams = new AdParams.Builder(gdtConfig.positionId)
                        .setSplashOrientation(adParams.getSplashOrientation())
                        .setFloorPrice(adParams.getFloorPrice())
                        .build();
                GdtSplashAd gdtAd = new GdtSplashAd(activity, gdtParams);
                adsByType.put(AdSourceType.GDT, gdtAd);
                stringBuilder.append(AdSourceType.GDT).append(",");
            }

            int count = adsByType.size();
            // The callback and count are set before the first wrap's loadAd, so results arrive at
            // a configured AdRequest. Because count > 0, the builder is not empty, and cutting its
            // last character just removes the trailing comma, e.g. "2,5," becomes "2,5". The
            // AdRequest is then posted with the source timeout, so its run comes even if some
            // wraps never answer.
            if (count > 0) {
                adLoadController.setCallback(innerAdListener);
                adLoadController.setAdCount(count);

                for (int i = 0; i < count; i++) {
                    AbstractSplashAdWrap wrap = adsByType.valueAt(i);
                    if (null != wrap) {
                        // Each wrap sends its SourceLoadResult to the shared AdRequest; onSuccess
                        // clears this link for the winner.
                        wrap.setExtendCallback(adLoadController);
                        wrap.setReqId(reqId);
                        wrap.setPuuid(adParams.getPositionId());
                        wrap.setPro(isPro);
                        wrap.loadAd();
                    }
                }

                //开启广告请求倒计时
                TaskExecutor.postDelayed(adLoadController, AdConfigUtil.getTimeout(2));

                //多方多请求打点
                ReportUtil.reportMoreRequest("3", stringBuilder.substring(0, stringBuilder.length() - 1), reqId, adParams.getPositionId(), uniqueId);
            } else {
                // Configs existed but no source passed its checks; this reports the same 40212 as
                // a missing config.
                onLoadFail(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
            }
        } else {
            onLoadFail(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != currentAd) {
            currentAd.destroy();
        }
    }

    @Override
    public int getPrice() {
        // Returns -1001 before a winner exists; otherwise the winner's own price.
        return null == currentAd ? -1001 : currentAd.getPrice();
    }

    @Override
    public String getPriceLevel() {
        return null == currentAd ? "" : currentAd.getPriceLevel();
    }

    @Override
    public void sendLossNotification(int price, int reason, int adnId, String adnName) {
        if (null != currentAd) {
            currentAd.sendLossNotification(price, reason, adnId, adnName);
        }
    }

    @Override
    public void sendWinNotification(int price) {
        if (null != currentAd) {
            currentAd.sendWinNotification(price);
        }
    }

    /**
     * Notifies whichever listeners are set, then destroys every wrap, since a null type excludes
     * none.
     */
    public void onLoadFail(int errorCode, String errorMsg) {
        if (null != splashAdListener) {
            splashAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
        }

        if (null != proAdListener) {
            proAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
        }

        AdUtils.destroyExtendAdsExcept(null, adsByType);
    }

    private AdRequestCallback innerAdListener = new AdRequestCallback() {
        @Override
        public void onResponse(AdResponseInfo responseInfo) {
            // An empty token keeps the previous value, so the last non-empty token is the one
            // onSuccess hands to the winner.
            if (!TextUtils.isEmpty(responseInfo.token)) {
                token = responseInfo.token;
            }
            ReportUtil.reportMoreResponse("3", responseInfo.positionId, String.valueOf(responseInfo.sourceType), responseInfo.thirdPositionId, responseInfo.code, responseInfo.token, responseInfo.message, responseInfo.extra, responseInfo.requestId, false);
        }

        @Override
        public void onSuccess(Integer adType) {
            // If no wrap is stored under adType, currentAd becomes null, no listener is told, and
            // the wraps are still destroyed below.
            currentAd = adsByType.get(adType);
            if (null != currentAd) {
                currentAd.setToken(token);
                // The extend callback is cleared so later results from this wrap no longer reach
                // the AdRequest; both listeners are set before notifyAdReady because it reads
                // them.
                currentAd.setExtendCallback(null);
                currentAd.setSplashAdListener(splashAdListener);
                currentAd.setProAdListener(proAdListener);
                currentAd.setAdReadyTime(System.currentTimeMillis());
                currentAd.notifyAdReady();

                reportTestMapShow();
            }

            // Destroys every wrap except the winner, which stays alive for display and bidding
            // calls.
            AdUtils.destroyExtendAdsExcept(adType, adsByType);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (null != splashAdListener) {
                splashAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }

            if (null != proAdListener) {
                proAdListener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }

            // Same cleanup as onLoadFail: no wrap is kept.
            AdUtils.destroyExtendAdsExcept(null, adsByType);
        }
    };

    private void reportTestMapShow() {
        // Picks the test-map entry from the winner's class; any wrap that is not CSJ, TT or KS
        // uses the GDT entry.
        if (currentAd instanceof CsjSplashAd) {
            ExposureReporter.report(testMap.get(AdSourceType.CSJ));
        } else if (currentAd instanceof TtSplashAdWrap) {
            ExposureReporter.report(testMap.get(AdSourceType.TT));
        } else if (currentAd instanceof KsSplashAd) {
            ExposureReporter.report(testMap.get(AdSourceType.KS));
        } else {
            ExposureReporter.report(testMap.get(AdSourceType.GDT));
        }
    }
}
