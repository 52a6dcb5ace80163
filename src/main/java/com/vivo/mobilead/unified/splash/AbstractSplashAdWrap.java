/*
 * Base class for single-source splash wraps. Each subclass loads from one source into a
 * full-screen FrameLayout built in the constructor and reports its load outcome through
 * sendAdResult to an optional AdExtendCallback. Once that wrap is chosen, notifyAdReady hands the
 * container to the unified listener and a ProSplashAd to the pro listener.
 */
package com.vivo.mobilead.unified.splash;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.pro.ProSplashAd;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener;
import com.vivo.mobilead.util.SourceLoadResult;

public abstract class AbstractSplashAdWrap extends BaseSplashAdWrap {

    protected Context context;
    protected FrameLayout adContainer;
    protected boolean hasAdData;
    protected AdExtendCallback extendCallback;

    public AbstractSplashAdWrap(Context context, AdParams adParams) {
        super(context, adParams);

        this.context = context;

        // The container fills its parent and exists before any load, so subclasses can add the
        // source's view to it from their load callbacks.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adContainer = new FrameLayout(context);
        adContainer.setLayoutParams(layoutParams);
    }

    public void setSplashAdListener(UnifiedVivoSplashAdListener listener) {
        this.splashAdListener = listener;
    }

    @Override
    public void setExtendCallback(AdExtendCallback callback) {
        this.extendCallback = callback;
    }

    public void setProAdListener(ProVivoSplashAdListener listener) {
        this.proAdListener = listener;
    }

    /**
     * Does nothing while no callback is set, so a result sent after the callback is cleared to
     * null is dropped.
     */
    protected void sendAdResult(SourceLoadResult result) {
        if (null != extendCallback) {
            extendCallback.onResult(result);
        }
    }

    public abstract void onAdDataReceived(AdData adItemData, long costTime);

    public void notifyAdReady() {
        if (null != splashAdListener) {
            if (null != adContainer) {
                splashAdListener.onAdReady(adContainer);
                // showTime marks when the container was handed over; subclasses subtract it from
                // the time of their show event to report show latency.
                showTime = System.currentTimeMillis();
            } else {
                splashAdListener.onAdFailed(new VivoAdError(40218, "没有广告，建议过一会儿重试"));
            }
        }

        if (null != proAdListener) {
            // The ProSplashAd is created once and reused, so repeated calls deliver the same
            // instance bound to the same container.
            if (null == vProSplashAd) {
                vProSplashAd = new ProSplashAd();
                vProSplashAd.init(bidding, adContainer);
            }
            proAdListener.onAdLoadSuccess(vProSplashAd);
        }
    }
}
