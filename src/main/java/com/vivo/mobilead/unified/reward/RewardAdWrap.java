/*
 * Turns the base class's success and failure hooks into SourceLoadResult records sent through the
 * extend callback. Each record is tagged with getSourceType, which defaults to VIVO and is
 * overridden by the CSJ, GDT and KS wraps. notifyAdReady and notifyVideoCached forward to the
 * app's listeners when they are set. showVideo needs the ad stored by onMaterialSuccess and throws
 * without it.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.reward.RewardVideoView;
import com.vivo.mobilead.util.SourceLoadResult;

import org.json.JSONObject;

/**
 * One source's reward video inside the loader. It loads the ad the bid response gave it and reports
 * the result, tagged with its source type, to the loader's request; once it wins it tells the
 * app's listeners and plays its video over the app's activity. It is a {@link RewardAd}, so the
 * loader's destroy helper detaches it like every source.
 */
public abstract class RewardAdWrap extends BaseRewardVideoAd {

    public RewardAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    /** Loads the materials of the ad that the bid response gave this source. */
    public abstract void loadAdItem(AdData ad, long timeStamp);

    /** The source type this wrap's results are tagged with. */
    protected int getSourceType() {
        return AdSourceType.VIVO;
    }

    /** The ad's template; null for an ad that plays its own video view. */
    protected JSONObject getTemplate() {
        // optJSONObject gives null when the key is missing or is not an object.
        return adItemData == null ? null : adItemData.toJson().optJSONObject("template");
    }

    public void notifyAdReady() {
        if (adListener != null) {
            adListener.onAdReady();
        }
    }

    public void notifyVideoCached() {
        if (mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    @Override
    protected void notifySuccess() {
        // Runs right after onMaterialSuccess stores the ad, so adItemData is set here; a success
        // carries the id, token, show priority and bid price.
        reportBiddingResult(new SourceLoadResult().setSourceType(getSourceType()).setSuccess(true)
                .setAdId(adItemData.getAdId()).setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority()).setBidPrice(adItemData.getBidPrice()));
    }

    @Override
    protected void notifyFailed(AdError error) {
        // A failure takes its id, token and priority from the error rather than from a stored ad,
        // plus the error's code and message.
        reportBiddingResult(new SourceLoadResult().setSourceType(getSourceType()).setSuccess(false)
                .setAdId(error.getADID()).setToken(error.getToken()).setShowPriority(error.getShowPriority())
                .setErrorCode(error.getErrorCode()).setErrorMsg(error.getErrorMsg()));
    }

    /** Hands this source's load result to the loader's request. */
    protected void reportBiddingResult(SourceLoadResult result) {
        // Results go only to the extend callback and are dropped when none is set; because this
        // class replaces the base notifyFailed, the app's onAdFailed is not called from here.
        if (extendCallback != null) {
            extendCallback.onResult(result);
        }
    }

    /**
     * Lays the video view over the activity's content and starts the video; the view tells the
     * app's listeners what happens. Throws when the ad has no video to play.
     */
    @Override
    public void showVideo(Activity activity) {
        // Checks the whole chain, so a missing ad, video or URL all end in the same exception
        // before any view is built.
        if (adItemData == null || adItemData.getVideo() == null || adItemData.getVideo().getVideoUrl() == null) {
            throw new IllegalStateException("the ad has no video");
        }
        RewardVideoView view = new RewardVideoView(activity, adItemData);
        view.setRewardVideoAdListener(adListener);
        view.setMediaListener(mediaListener);
        // Added at full size over the activity's existing content, not replacing it.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Started only after the view is attached to the activity.
        view.start();
    }
}
