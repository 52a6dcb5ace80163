/*
 * Holds the app's reward listener, its media listener, the extend callback and the ad data stored
 * once the materials load. onMaterialSuccess stores the ad and then calls notifySuccess. onFailed
 * runs the parent's handling and then passes the error to notifyFailed. Subclasses override these
 * two hooks to route results. Price, price level and the bidding notifications all read the stored
 * ad, so before a load succeeds they act as if there were no ad.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * The base of the reward video loader and of each source's reward video ({@link RewardAdWrap}):
 * a {@link RewardAd} with the app's listeners. A failed load goes to the app's listener unless a
 * subclass reports it elsewhere.
 */
public abstract class BaseRewardVideoAd extends RewardAd {
    protected UnifiedVivoRewardVideoAdListener adListener;
    protected MediaListener mediaListener;
    protected AdExtendCallback extendCallback;
    protected AdData adItemData;

    public BaseRewardVideoAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    public void setAdListener(UnifiedVivoRewardVideoAdListener adListener) {
        this.adListener = adListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void setExtendCallback(AdExtendCallback callback) {
        this.extendCallback = callback;
    }

    @Override
    protected String getReportAdType() {
        return "9";
    }

    /** The ad's price; -1001 while there is no ad. */
    public int getPrice() {
        return adItemData == null ? -1001 : adItemData.getPrice();
    }

    /** The ad's price level; empty while there is no ad. */
    public String getPriceLevel() {
        // Reads the field from the ad's JSON form; optString gives an empty string when the key is
        // absent.
        return adItemData == null ? "" : adItemData.toJson().optString("priceLevel");
    }

    /** Plays the ad's video over the activity. */
    public abstract void showVideo(Activity activity);

    /** The app tells the ad that it lost the app's own auction. */
    public void sendLossNotification(int winnerPrice, int loseReason, int adnId, String adnType) {
        // Reports a loss with the winner's price and the reason, with the adn id sent as text and
        // the second price passed as 0.
        reportBiddingResult(adItemData, false, winnerPrice, 0, loseReason, String.valueOf(adnId));
    }

    @Override
    public void sendWinNotification(int price) {
        // The parent's handling runs first, then the win is reported at the given price with no
        // loss reason.
        super.sendWinNotification(price);
        reportBiddingResult(adItemData, true, price, 0, 0, null);
    }

    @Override
    public void onMaterialSuccess(AdData adData) {
        // Stored before notifySuccess because the subclasses' success hooks read it.
        adItemData = adData;
        notifySuccess();
    }

    @Override
    public void onFailed(AdError adError) {
        // The parent's handling runs before the error is routed.
        super.onFailed(adError);
        notifyFailed(adError);
    }

    /**
     * Empty by default; RewardAdWrap overrides it to report the loaded ad.
     */
    protected void notifySuccess() {
    }

    protected void notifyFailed(AdError error) {
        if (adListener != null) {
            // Copies the code and message into the app-facing error type.
            adListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }
}
