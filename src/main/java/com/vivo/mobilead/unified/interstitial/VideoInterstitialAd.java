/*
 * Base for video interstitial ads that joins two asynchronous events, video caching and ad
 * readiness, before telling the media listener the video is cached. Each event handler is
 * synchronized; it either fires the callback, if the other event already happened, or records its
 * own flag for the other handler to see. It also stamps the ready time and passes load results to
 * an optional extend callback.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.util.SourceLoadResult;

public abstract class VideoInterstitialAd extends InterstitialAdBase {

    protected boolean mediaStarted;

    private volatile boolean videoCached;

    private volatile boolean adReady;

    private AdExtendCallback extendCallback;

    protected long readyTime;

    public VideoInterstitialAd(Activity activity, AdParams adParams) {
        super(activity,adParams);
        videoCached = false;
        adReady = false;
        mediaStarted = false;
    }

    public abstract void requestAd(int type, AdData data, long loadTime);

    protected void notifyExtend(SourceLoadResult result){
        // Reading the field once into a local keeps a concurrent setExtendCallback(null) from
        // nulling it between the check and the call.
        AdExtendCallback callback = extendCallback;
        if (callback != null){
            callback.onResult(result);
        }
    }

    // onVideoCached fires only once both the video cache and the ad-ready step have completed
    protected synchronized void onVideoCacheDone() {
        if (adReady){
            MediaListener listener = mediaListener;
            if (listener != null){
                listener.onVideoCached();
            }
        } else {
            videoCached = true;
        }
    }

    public void notifyAdReady(){
        // The timestamp is recorded before the listener runs.
        readyTime = System.currentTimeMillis();
        UnifiedVivoInterstitialAdListener listener = this.listener;
        if (listener != null){
            listener.onAdReady();
        }
    }


    /**
     * Whichever handler runs second delivers the callback.
     */
    protected synchronized void onAdReadyReached(){
        if (videoCached){
            MediaListener listener = mediaListener;
            if (listener != null){
                listener.onVideoCached();
            }
        } else {
            adReady = true;
        }
    }

    @Override
    public void setExtendCallback(AdExtendCallback adExtendCallback) {
        this.extendCallback = adExtendCallback;
    }

}
