/*
 * Keeps the app's listeners alongside the loaded ad from BaseUnifiedAd. It shows that ad by
 * registering it under the request id and starting an activity that reads it back by that id. A
 * load or preload must have produced an ad before show, getPrice or the bidding notices act on it;
 * until then adItemData is null and show does nothing. Subclasses such as CsjInterstitialAd
 * override the source type.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.vivo.mobilead.registry.AdRegistry;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BaseUnifiedAd;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.util.AdUtils;

/**
 * The base of the interstitial ads: the app's ad listener and its video listener, the price of
 * the loaded ad and its show. The loaders (waterfall, bidding) pass these on to the ad they keep.
 */
public abstract class InterstitialAdBase extends BaseUnifiedAd {
    protected UnifiedVivoInterstitialAdListener listener;
    protected MediaListener mediaListener;
    protected Activity activity;
    /** 1 for a load, 2 for a preload. */
    protected int adType = 1;

    public InterstitialAdBase(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.activity = activity;
    }

    @Override
    protected int getAdType() {
        return 4;
    }

    @Override
    protected String getReportAdType() {
        return "1";
    }

    @Override
    protected int getSourceType() {
        return AdSourceType.VIVO;
    }

    public void setAdListener(UnifiedVivoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Loads for this source's own position; adType 1 is a load, 2 a preload. */
    public void loadAd(int adType) {
        // The type is stored before loadAd runs, so it is already set when the load starts.
        this.adType = adType;
        loadAd();
    }

    /** Loads the ad without showing it; {@link #show} shows it later. */
    public void preload() {
        loadAd(2);
    }

    /**
     * Registers the loaded ad and its listeners under the request id and starts the activity that
     * shows it: the new-style page, the full-screen video page or the image/video page.
     */
    public void show(Activity activity) {
        // Without an activity or a loaded ad, nothing is registered or started and the listener
        // hears nothing.
        if (activity == null || adItemData == null) {
            return;
        }
        // Registration comes before startActivity, so the new page finds the ad and its listeners
        // under reqId when it opens.
        AdRegistry.getInstance().put(reqId, adItemData, listener, mediaListener);
        String style = adItemData.toJson().optString("style");
        // The ad JSON's style picks the page: "new" gives the new-style page, "video" the video
        // page, and any other or missing style the image page.
        String page = "new".equals(style) ? "newstyle.InterstitialActivityBeta"
                : "video".equals(style) ? "InterstitialVideoActivity" : "InterstitialActivity";
        Intent intent = new Intent().setClassName(activity, "com.vivo.mobilead.unified.interstitial." + page)
                .putExtra("ad_request_id", reqId)
                .putExtra("process_name", AdUtils.getProcessName(activity))
                .putExtra("ad_source_append", adParams.getSourceAppend())
                .putExtra("ad_audio_focus", adParams.getAudioFocus())
                .putExtra("ad_ready_time", adReadyTime);
        // The back URL is passed only when back info was given.
        if (adParams.getBackUrlInfo() != null) {
            intent.putExtra("ad_backup_info", adParams.getBackUrlInfo().getBackUrl());
        }
        activity.startActivity(intent);
    }

    /** The loaded ad's price; -1001 before an ad is loaded. */
    public int getPrice() {
        return adItemData == null ? -1001 : adItemData.getPrice();
    }

    public String getPriceLevel() {
        // Before a load the level is empty, as it is for a loaded ad whose JSON has no priceLevel.
        return adItemData == null ? "" : adItemData.toJson().optString("priceLevel");
    }

    @Override
    public void sendWinNotification(int price) {
        super.sendWinNotification(price);
        // The base class sends its own win notice first. The bidding report then carries the same
        // price with reason 0.
        reportBiddingResult(adItemData, true, price, 0, 0, null);
    }

    public void sendLossNotification(int price, int lossReason, int adnId, String adnName) {
        // The rival network's id is reported as a string.
        reportBiddingResult(adItemData, false, price, 0, lossReason, String.valueOf(adnId));
    }

    public void release() {
        destroy();
    }
}
