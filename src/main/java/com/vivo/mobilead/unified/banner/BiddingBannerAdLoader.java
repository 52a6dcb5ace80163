/*
 * Loads a banner through one bidding request, whose response decides which sources get an ad.
 * loadAd runs on a ThreadManager worker and needs a WX config. It gathers the CSJ and GDT tokens
 * into one map, records a status code for each, and calls the base loadAd overload with that map.
 * onSuccess then builds a sub-ad for each returned AdData whose source is still configured
 * locally. It binds the data and wires the sub-ad to the BiddingAdRequest, which reports the
 * chosen source through callback. The callback, destroy and exposure reporting follow
 * BannerAdLoader.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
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
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SwitchUtil;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.TokenUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public class BiddingBannerAdLoader extends BaseBannerAd {

    /**
     * Filled only in onSuccess and keyed by each AdData's source type; a second AdData of the same
     * type replaces the first sub-ad in the map.
     */
    private SparseArray<AbstractBannerAd> adsByType;

    private AbstractBannerAd currentAd;

    /**
     * volatile so a destroy call is seen by the request callback on whatever thread that runs.
     */
    private volatile boolean destroyed = false;

    private BiddingAdRequest biddingAdRequest;

    private HashMap<Integer, AdConfig> adConfigs;

    private final String reportTag;

    public BiddingBannerAdLoader(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        super(activity, adParams);
        adListener = listener;
        adConfigs = AdConfigUtil.getAdConfigs(adParams.getPositionId());
        reportTag = TokenUtil.getReportTag(AdManager.getInstance().getPositionConfig(adParams.getPositionId()));
        adsByType = new SparseArray<>();
        biddingAdRequest = new BiddingAdRequest(adConfigs, reqId, adParams.getPositionId());
    }

    @Override
    protected boolean isBidding() {
        return true;
    }

    @Override
    public void loadAd() {
        // Config and token work run off the caller's thread inside a SafeRunnable, so the 40212
        // failure below is also delivered on that worker.
        ThreadManager.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdConfig wxConfig = adConfigs.get(AdSourceType.WX);
                // Without a WX config nothing is requested, even when CSJ or GDT are configured.
                if (wxConfig != null) {
                    StringBuilder adType = new StringBuilder();
                    adType.append(AdSourceType.WX);
                    // One map gathers both sources' tokens; GDT's are added second, so a key
                    // present in both keeps the GDT value.
                    HashMap<String, String> tokenMap = new HashMap<>();
                    AdConfig csjConfig = adConfigs.get(AdSourceType.CSJ);
                    if (SwitchUtil.isCsjEnabled() && csjConfig != null) {
                        tokenMap.putAll(ConfigUtil.getTokenMap(csjConfig.positionId));
                        adType.append(",").append(AdSourceType.CSJ);
                    }
                    StringBuilder statusCode = new StringBuilder();
                    // The CSJ status is computed even when its switch is off or its config is
                    // missing, so the report always holds two codes joined by a colon. For
                    // example, 5002:0 means CSJ has no position id and a GDT token was found.
                    statusCode.append(csjStatusCode(csjConfig, tokenMap));
                    AdConfig gdtConfig = adConfigs.get(AdSourceType.GDT);
                    if (SwitchUtil.isGdtEnabled() && gdtConfig != null) {
                        tokenMap.putAll(AdSourceUtil.getTokenMap(gdtConfig.positionId));
                        adType.append(",").append(AdSourceType.GDT);
                    }
                    statusCode.append(":").append(gdtStatusCode(gdtConfig, tokenMap));
                    loadAd(1, 1, -1, true, tokenMap);
                    // The timeout is posted only after the request has been sent.
                    TaskExecutor.postDelayed(biddingAdRequest, AdConfigUtil.getTimeout(3));
                    // Separators are added before each extra source, so unlike BannerAdLoader
                    // there is no trailing comma to cut.
                    ReportUtil.reportMoreRequest("2", adType.toString(), reqId, adParams.getPositionId(), 1, reportTag, true, statusCode.toString());
                } else {
                    if (adListener != null) {
                        adListener.onAdFailed(new VivoAdError(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
                    }
                }
            }
        });
    }


    @Override
    public void destroy() {
        // A winner reported after this is destroyed by the callback instead of shown.
        destroyed = true;
        if (currentAd != null) {
            currentAd.setAdListener(null);
            currentAd.destroy();
        }
    }

    // 按展示的广告来源上报
    private void reportShowByType(){
        // Same exposure report as BannerAdLoader, picked by the winner's class.
        if (currentAd instanceof WxBannerAd) {
            ExposureReporter.report(testMap.get(AdSourceType.WX));
        } else if (currentAd instanceof CsjBannerAd) {
            ExposureReporter.report(testMap.get(AdSourceType.CSJ));
        } else if (currentAd instanceof GdtBannerAd) {
            ExposureReporter.report(testMap.get(AdSourceType.GDT));
        }
    }

    // 穿山甲 token 获取状态码，已获取时为 "0"
    private static String csjStatusCode(AdConfig csjConfig, HashMap<String, String> csjTokens) {
        // A null map counts as no token. The checks run in order: missing config or position id
        // gives 5002, switch off gives 5003, SDK not ready gives 5004, otherwise 5001.
        if (csjTokens == null || TextUtils.isEmpty(csjTokens.get("csjToken"))) {
            if (csjConfig == null || TextUtils.isEmpty(csjConfig.positionId)) {
                return "5002";
            }
            if(!SwitchUtil.isCsjEnabled()){
                return "5003";
            }
            if (!ConfigUtil.isSdkReady()) {
                return "5004";
            }
            return  "5001";
        }
        return "0";
    }

    // 广点通 token 获取状态码，已获取时为 "0"
    private static String gdtStatusCode(AdConfig gdtConfig, HashMap<String, String> gdtTokens) {
        // Same order as csjStatusCode, using the GDT token key, switch and SDK readiness.
        if (gdtTokens == null || TextUtils.isEmpty(gdtTokens.get("gdtToken"))) {
            if (gdtConfig == null || TextUtils.isEmpty(gdtConfig.positionId)) {
                return "5002";
            }
            if(!SwitchUtil.isGdtEnabled()){
                return "5003";
            }
            if (!AdSourceUtil.isSdkReady()) {
                return "5004";
            }
            return  "5001";
        }
        return "0";
    }

    @Override
    public void onSuccess(List<AdData> adDataList, long loadTime) {
        // An empty list or a null first entry ends in onFailed with 40218, which also removes the
        // pending timeout.
        if(adDataList.size() == 0 || adDataList.get(0) == null){
            onFailed(new AdError(40218, "没有广告，建议过一会儿重试", reqId, null, null));
            return;
        }
        reportResponseSuccess(adDataList);
        // Set before binding, so the request is ready when the sub-ads' results arrive.
        biddingAdRequest.setCallback(callback);
        for (int i = 0; i < adDataList.size(); i++) {
            AdData adData =  adDataList.get(i);
            int type = AdTypeUtil.getSourceType(adData);
            // createAdByType returns null for an unknown type, or for a source that is switched
            // off or not configured here; such data is skipped and not counted.
            AbstractBannerAd ad = createAdByType(type);
            if(ad == null){
                continue;
            }
            // Ties the source type to its position in the returned list; for example, GDT data at
            // index 1 records GDT with 1.
            biddingAdRequest.setTypeIndex(type, i);
            adsByType.put(type, ad);
            ad.setExtendCallback(biddingAdRequest);
            ad.setPuuid(adParams.getPositionId());
            ad.setReqId(reqId);
            // Binding comes last, after all wiring, so whatever bindAd dispatches reaches the
            // request.
            ad.bindAd(adData, loadTime);
        }
        // Only the sources made here answer; their results are posted, so they arrive after this.
        biddingAdRequest.setAdCount(adsByType.size());
        // If every entry was skipped, this fails with 40218, this time carrying the response
        // token.
        if (adsByType.size() == 0) {
            onFailed(new AdError(40218, "没有广告，建议过一会儿重试", reqId, token, null));
        }
    }

    @Override
    public void onFailed(AdError adError) {
        // The request's timeout would report the failure again.
        TaskExecutor.removeCallbacks(biddingAdRequest);
        super.onFailed(adError);
    }

    /**
     * Each sub-ad gets its source's position id and the host refresh interval, and WX also gets
     * the app id. WX is the only source not gated by a switch.
     */
    private AbstractBannerAd createAdByType(int type){
        if(type == AdSourceType.WX){
            AdConfig wxConfig = adConfigs.get(AdSourceType.WX);
            if (wxConfig != null) {
                AdParams adParams = new AdParams.Builder(wxConfig.positionId)
                        .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                        .setWxAppid(this.adParams.getWxAppId())
                        .build();
                return new WxBannerAd(hostActivity, adParams);
            }
        }else if(type == AdSourceType.CSJ){
            AdConfig csjConfig = adConfigs.get(AdSourceType.CSJ);
            if(SwitchUtil.isCsjEnabled() && csjConfig != null){
                AdParams adParams = new AdParams.Builder(csjConfig.positionId)
                        .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                        .build();
                return new CsjBannerAd(hostActivity,adParams);
            }
        }else if(type == AdSourceType.GDT){
            AdConfig gdtConfig = adConfigs.get(AdSourceType.GDT);
            if(SwitchUtil.isGdtEnabled() && gdtConfig != null){
                AdParams adParams = new AdParams.Builder(gdtConfig.positionId)
                        .setRefreshIntervalSeconds(this.adParams.getRefreshIntervalSeconds())
                        .build();
                return new GdtBannerAd(hostActivity,adParams);
            }
        }
        return null;
    }

    private final AdRequestCallback callback = new AdRequestCallback() {

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            UnifiedVivoBannerAdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            // Passes null as the type to keep.
            AdUtils.destroyExtendAdsExcept(null, adsByType);
        }

        @Override
        public void onSuccess(Integer adType) {
            // currentAd is set even when destroyed, and the destroyed winner is torn down at once.
            currentAd = adsByType.get(adType);
            if(currentAd != null) {
                if (destroyed) {
                    currentAd.destroy();
                } else {
                    // The token is the one last stored by onResponse.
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
            // An empty response token keeps the earlier one.
            if (!TextUtils.isEmpty(adResponseInfo.token)) {
                token = adResponseInfo.token;
            }
            // The trailing true is the only argument that differs from BannerAdLoader's response
            // report.
            ReportUtil.reportMoreResponse("2", adResponseInfo.positionId, String.valueOf(adResponseInfo.sourceType), adResponseInfo.thirdPositionId, adResponseInfo.code, adResponseInfo.token, adResponseInfo.message, adResponseInfo.extra, adResponseInfo.requestId, true);
        }
    };

}
