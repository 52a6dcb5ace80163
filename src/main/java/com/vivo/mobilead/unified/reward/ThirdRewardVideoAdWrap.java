/*
 * Loads one ad item through the shared load path and reports the outcome. With an ad listener,
 * failures go straight to it. Without one, success and failure go out as bidding results. Once the
 * ad is ready, and only if the config flag is on, it may preload the ad's video over Wi-Fi. A
 * weakly held callback records when the cache is complete and reports the first preload result
 * with the elapsed time, and destroy cancels the preload for the stored URL.
 */
package com.vivo.mobilead.unified.reward;

import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.Video;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.SourceLoadResult;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;

import java.io.File;
import java.lang.ref.WeakReference;

public class ThirdRewardVideoAdWrap extends RewardAdWrap {

    /**
     * Set just before the preload starts; the preload report subtracts it from the finish time.
     */
    private long cacheStartTime;
    /**
     * Set once by the cache callback when the cache reaches 100 percent while a media listener is
     * attached.
     */
    private boolean cacheReady;
    /**
     * Video URL of the latest preload attempt, kept so destroy can cancel it. It is stored before
     * the template and network checks, so it may hold a URL that was never actually preloaded.
     */
    private String preloadUrl;

    public ThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }
    @Override
    public void destroy() {
        super.destroy();
        com.vivo.mobilead.videopreload.VideoPreloadManager.getInstance().cancel(preloadUrl);
    }

    @Override
    public void loadAdItem(AdData ad, long timeStamp) {
        doVivoAdLoad(ad, timeStamp);
    }

    @Override
    protected void notifyFailed(AdError error) {
        if (adListener != null) {
            adListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        } else {
            reportBiddingResult(new SourceLoadResult()
                    .setSourceType(AdSourceType.VIVO)
                    .setSuccess(false)
                    .setAdId(error.getADID())
                    .setToken(error.getToken())
                    .setShowPriority(error.getShowPriority())
                    .setErrorCode(error.getErrorCode())
                    .setErrorMsg(error.getErrorMsg())
            );
        }
    }

    @Override
    protected void notifySuccess() {
        if (adItemData == null) {
            return;
        }
        reportBiddingResult(new SourceLoadResult()
                .setSourceType(AdSourceType.VIVO)
                .setSuccess(true)
                .setAdId(adItemData.getAdId())
                .setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority())
                .setBidPrice(adItemData.getBidPrice())
        );
    }

    @Override
    public void notifyAdReady() {
        super.notifyAdReady();
        // The ready notification always goes out first; preloading is an extra step that only a
        // config switch enables.
        if (com.vivo.mobilead.manager.ConfigManager.getInstance().isVideoPreloadEnabled()) {
            preloadVideo();
        }
    }

    protected void preloadVideo() {
        Video mediaFile = adItemData.getVideo();
        // Reset first so an item without a Video leaves no URL from an earlier call behind.
        preloadUrl = null;
        if (mediaFile != null) {
            preloadUrl = mediaFile.getVideoUrl();
        }
        // Templated ads and non-Wi-Fi networks both return early, so no preload is started and no
        // start time is recorded.
        if (getTemplate() != null) {
            VADLog.d("VivoThirdRewardVideoAdWrap", "模板化暂不支持预加载");
            return;
        }
        if (NetworkUtil.getNetType(context) != NetworkUtil.NET_WIFI) {
            VADLog.d("VivoThirdRewardVideoAdWrap", "非wifi网络禁止预加载视频");
            return;
        }
        cacheStartTime = System.currentTimeMillis();
        com.vivo.mobilead.videopreload.VideoPreloadManager.getInstance().preload(preloadUrl, new PreloadCallback(this));
    }

    /**
     * Holds the wrap through a WeakReference, so a pending cache callback does not keep a
     * destroyed wrap alive; each callback checks the reference for null.
     */
    static class PreloadCallback implements com.vivo.mobilead.videocache.CacheListener {

        private WeakReference<ThirdRewardVideoAdWrap> adRef = null;
        private boolean reported;

        public PreloadCallback(ThirdRewardVideoAdWrap ad) {
            adRef = new WeakReference<>(ad);
        }

        @Override
        public void onCacheAvailable(File file, String url, int cachePercents) {
            VADLog.d("VivoThirdRewardVideoAdWrap", String.format(
                    "onCacheAvailable. percents: %d, file: %s, url: %s", cachePercents, file, url));
            ThirdRewardVideoAdWrap ad = adRef.get();
            if (ad != null && cachePercents == 100 && ad.mediaListener != null && !ad.cacheReady) {
                ad.cacheReady = true;
            }
        }

        @Override
        public void onCacheFinished(com.vivo.mobilead.videocache.CacheResult cacheInfo) {
            // Only the first result of this preload is reported
            if (cacheInfo != null && !reported) {
                reported = true;
                ThirdRewardVideoAdWrap ad = adRef.get();
                if (ad != null) {
                    ReportUtil.reportVideoPreload(ad.adItemData, ad.getReportAdType(),
                            ad.adItemData.getToken(),
                            ad.adItemData.getRenderType(), ad.adItemData.getBidPrice(),
                            System.currentTimeMillis() - ad.cacheStartTime,
                            cacheInfo.errorCode, cacheInfo.errorMsg);
                }
            }
        }
    }

}
