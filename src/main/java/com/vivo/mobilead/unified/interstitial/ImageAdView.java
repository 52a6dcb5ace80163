/*
 * Builds an interstitial whose content is one clickable image scaled to fit, taken from the bitmap
 * cache by the ad's first image URL. Taps reach the click listener through ClickableAdView.
 */
package com.vivo.mobilead.unified.interstitial;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.ad.item.AdExtra;
import com.vivo.ad.model.AdData;
import com.vivo.ad.view.InterstitialView;
import com.vivo.ad.widget.ClickableAdView;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.params.VideoPlaybackCallback;
import com.vivo.mobilead.unified.base.callback.AdClickListener;

/**
 * An image interstitial: the ad's first image (from the bitmap cache), which takes the clicks.
 */
public class ImageAdView extends InterstitialView {

    public ImageAdView(Context context, AdData adData, AdExtra extraInfo, BackUrlInfo backUrlInfo, String sourceAppend,
                       AdClickListener clickListener, VideoPlaybackCallback videoListener, int version) {
        super(context);
        ClickableAdView image = new ClickableAdView(context, clickListener);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        // An ad with no material or no image URLs still gets the image view, only with no bitmap
        // set. The emptiness check keeps get(0) from failing.
        if (adData.getMaterial() != null && !adData.getMaterial().getImageUrls().isEmpty()) {
            image.setImageBitmap(BitmapCache.getInstance().get(adData.getMaterial().getImageUrls().get(0)));
        }
        content.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
