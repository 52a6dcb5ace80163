/*
 * A variant of the app-style interstitial view that changes only which content views are built,
 * while it keeps the parent's data loading and sub-view setup.
 */
package com.vivo.mobilead.unified.interstitial.newstyle;

import android.app.Activity;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.params.VideoPlaybackCallback;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class SimpleNewStyleView extends AppNewStyleView {
    public SimpleNewStyleView(Activity activity, AdData adItem, String sourceAppend, AdClickListener adClickListener, VideoPlaybackCallback videoListener, UnifiedVivoInterstitialAdListener adListener) {
        super(activity, adItem, sourceAppend, adClickListener, videoListener, adListener);
    }

    @Override
    protected void initContentViews() {
        // super.initContentViews() is not called, so only the bottom bar (with 72 passed to
        // initBottomBar) and the button area are built here.
        initBottomBar(72);
        initButtonArea();
    }

    /**
     * Forwards unchanged to the parent, as initSubViews below does.
     */
    @Override
    protected void loadAdData() {
        super.loadAdData();
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
    }
}
