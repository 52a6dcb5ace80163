/*
 * Loads a banner by starting every configured source at once and letting an AdRequest pick one.
 * loadAd builds one AbstractBannerAd per source present in the position's configs: WX
 * unconditionally, CSJ and GDT only when their switches allow. It wires each sub-ad to the shared
 * AdRequest as its extend callback, starts them, and posts the request with a timeout. The request
 * answers through callback: onSuccess gives the chosen ad the token and the host listener and
 * makes it notify ready, while onFailed tells the listener. In both cases the sub-ads are then
 * passed to AdUtils.destroyExtendAdsExcept.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.ad.model.AdConfig;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.AdResponseInfo;
import com.vivo.mobilead.source.constant.AdSourceType;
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

public class BannerAdLoader extends BaseBannerAd {

    /**
     * Keyed by source type constant, so each source has at most one sub-ad; the request's chosen
     * type is looked up here.
     */
    private SparseArray<AbstractBannerAd> adsByType;

    private AbstractBannerAd currentAd;

    /**
     * volatile so a destroy on one thread is seen by the request callback running on another.
     */
    private volatile boolean destroyed = false;

    private AdRequest adRequest;

    /**
     * Per-source configs for this position, read once in the constructor; a missing entry means
     * that source is skipped.
     */
    private HashMap<Integer, AdConfig> adConfigs;

    private final String reportTag;

    public BannerAdLoader(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        super(activity, adParams);
        adListener = listener;
        adConfigs = AdConfigUtil.getAdConfigs(adParams.getPositionId());
        reportTag = TokenUtil.getReportTag(AdManager.getInstance().getPositionConfig(adParams.getPositionId()));
        adsByType = new SparseArray<>();
        // The request shares the configs and reqId that the sub-ads are given.
        adRequest = new AdRequest(adConfigs, reqId, adParams.getPositionId());
    }

    @Override
    public void loadAd() {
        // Builds a comma list of started source types for the request report, for example WX and
        // GDT end as WX,GDT once the trailing comma is cut.
        String adType = "";
        if (adConfigs.get(AdSourceType.WX) != null) {
            adType += AdSourceType.WX + ",";
            WxBannerAd wxBannerAd;
            // Each sub-ad gets its own AdParams keyed by its source's position id, inheriting only
            // the refresh interval and, for WX, the app id.
            AdParams adParams = new AdParams.Builder(adConfigs.get(AdSourceType.WX).positionId)
                    .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                    .setWxAppid(this.adParams.getWxAppId())
                    .build();
            wxBannerAd = new WxBannerAd(hostActivity, adParams);
            adsByType.put(AdSourceType.WX, wxBannerAd);
        }
        if(SwitchUtil.isCsjEnabled() && adConfigs.get(AdSourceType.CSJ) != null){
            adType += AdSourceType.CSJ + ",";
            CsjBannerAd bannerAd;
            AdParams adParams = new AdParams.Builder(adConfigs.get(AdSourceType.CSJ).positionId)
                    .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                    .build();
            bannerAd = new CsjBannerAd(hostActivity,adParams);
            adsByType.put(AdSourceType.CSJ, bannerAd);
        }
        if(SwitchUtil.isGdtEnabled() && adConfigs.get(AdSourceType.GDT) != null){
            adType += AdSourceType.GDT + ",";
            GdtBannerAd gdtBannerAd;
            AdParams adParams = new AdParams.Builder(adConfigs.get(AdSourceType.GDT).positionId)
                    .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                    .build();
            gdtBannerAd = new GdtBannerAd(hostActivity,adParams);
            adsByType.put(AdSourceType.GDT, gdtBannerAd);
        }
        int size = adsByType.size();
        if (size > 0) {
            // Callback, count and extend callbacks are all set before any sub-ad loads, so a load
            // that finishes quickly still reaches a wired request.
            adRequest.setCallback(callback);
            adRequest.setAdCount(size);
            AbstractBannerAd loader;
            for (int i = 0; i < size; i++) {
                loader = adsByType.valueAt(i);
                if (loader != null) {
                    loader.setExtendCallback(adRequest);
                    loader.setPuuid(adParams.getPositionId());
                    loader.setReqId(reqId);
                    loader.loadAd();
                }
            }
            // The request itself is posted as a delayed task, which gives it the timeout from
            // AdConfigUtil.getTimeout(3).
            TaskExecutor.postDelayed(adRequest, AdConfigUtil.getTimeout(3));
            // size > 0 guarantees at least one trailing comma, so the substring end is never
            // negative.
            ReportUtil.reportMoreRequest("2", adType.substring(0, adType.length() - 1), reqId, adParams.getPositionId(), reportTag);
        } else {
            // With no source configured, 40212 goes straight to the listener and no request is
            // posted.
            if (adListener != null) {
                adListener.onAdFailed(new VivoAdError(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
            }
        }
    }

    @Override
    public void destroy() {
        // Set before the chosen ad is torn down; if nothing has been chosen yet, the flag alone
        // makes a later onSuccess destroy the winner.
        destroyed = true;
        if (currentAd != null) {
            currentAd.setAdListener(null);
            currentAd.destroy();
        }
    }

    // 按展示的广告来源上报
    private void reportShowByType(){
        // Picks the exposure entry from testMap by the winner's class; if no ad has been chosen,
        // nothing is reported.
        if (currentAd instanceof WxBannerAd) {
            ExposureReporter.report(testMap.get(AdSourceType.WX));
        } else if (currentAd instanceof CsjBannerAd) {
            ExposureReporter.report(testMap.get(AdSourceType.CSJ));
        } else if (currentAd instanceof GdtBannerAd) {
            ExposureReporter.report(testMap.get(AdSourceType.GDT));
        }
    }

    private AdRequestCallback callback = new AdRequestCallback() {

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // Read into a local so the null check and the call use the same reference.
            UnifiedVivoBannerAdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // Passes null as the type to keep.
            AdUtils.destroyExtendAdsExcept(null, adsByType);
        }

        @Override
        public void onSuccess(Integer adType) {
            // A type with no sub-ad leaves currentAd null, and only the cleanup call below runs.
            currentAd = adsByType.get(adType);
            if(currentAd != null) {
                if (destroyed) {
                    currentAd.destroy();
                } else {
                    // The extend callback is cleared so this ad's later results stop reaching the
                    // request. The host listener is attached before notifyAdReady hands over the
                    // container.
                    currentAd.setToken(token);
                    currentAd.setExtendCallback(null);
                    currentAd.setAdListener(adListener);
                    currentAd.setAdReadyTime(System.currentTimeMillis());
                    currentAd.notifyAdReady();
                    reportShowByType();
                }
            }
            // Runs in every branch, including the destroyed one.
            AdUtils.destroyExtendAdsExcept(adType, adsByType);
        }

        @Override
        public void onResponse(AdResponseInfo adResponseInfo) {
            // An empty token keeps the earlier one, so the last non-empty response token is what
            // onSuccess gives the chosen ad.
            if (!TextUtils.isEmpty(adResponseInfo.token)) {
                token = adResponseInfo.token;
            }
            // Ends with false, where BiddingBannerAdLoader passes true for the same report.
            ReportUtil.reportMoreResponse("2", adResponseInfo.positionId, String.valueOf(adResponseInfo.sourceType), adResponseInfo.thirdPositionId, adResponseInfo.code, adResponseInfo.token, adResponseInfo.message, adResponseInfo.extra, adResponseInfo.requestId, false);
        }
    };
}
