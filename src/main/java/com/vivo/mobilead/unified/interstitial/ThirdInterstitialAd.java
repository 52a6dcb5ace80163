/*
 * Routes a third network's interstitial through the SDK's own load path, then tags each load
 * result with the subclass's source type before passing it on through notifyExtend. Subclasses
 * supply only getSourceType.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.SourceLoadResult;

/**
 * A third network's interstitial source: it loads through the SDK's own path for its own position
 * id and tags its results with its source type.
 */
public abstract class ThirdInterstitialAd extends VideoInterstitialAd {

    public ThirdInterstitialAd(Activity activity, AdParams adParams) {
        super(activity, adParams);
    }

    @Override
    public void requestAd(int type, AdData data, long loadTime) {
        // adType is stored before doVivoAdLoad starts, so the requested type is already in place
        // while the load runs.
        adType = type;
        doVivoAdLoad(data, loadTime);
    }

    @Override
    public void onMaterialSuccess(AdData adData) {
        super.onMaterialSuccess(adData);
        // The video-cache step is signalled right after material success, with no separate wait
        // for a video download here.
        onVideoCacheDone();
    }

    @Override
    protected void sendResult(SourceLoadResult result) {
        notifyExtend(result.setSourceType(getSourceType()));
    }
}
