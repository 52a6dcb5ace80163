/*
 * Holds the ad data, the app's interaction listener and a logo layout for subclasses.
 * reportBiddingResult sends a win or a loss to the ad's matching monitor URLs with the price
 * filled in, one report per URL.
 */
package com.vivo.mobilead.unified.vnative;

import android.widget.FrameLayout;

import com.vivo.ad.model.AdData;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.ExposureReporter;

/**
 * The base of a loaded native ad as the app holds it (a {@link NativeResponse}): its ad, the
 * listener of its show, click, close and failure, and the logo's place. Not the loader base
 * {@code com.vivo.mobilead.nativead.BaseNativeAd}, which shares its name.
 */
public abstract class BaseNativeAd implements NativeResponse {
    protected AdData adData;
    protected AdInteractionListener adInteractionListener;
    protected FrameLayout.LayoutParams logoLayoutParams;

    public BaseNativeAd(AdData adData) {
        this.adData = adData;
    }

    public void setAdInteractionListener(AdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    /** Sends a shown ad's win (or loss) at its price to the ad's win (or loss) monitor URLs. */
    protected void reportBiddingResult(AdData adData, boolean win, int price, int secondPrice, int reason, String adnId) {
        if (adData != null) {
            // Picks the URL list by outcome; a null ad sends nothing.
            for (String url : adData.getMonitorUrls(win ? "win" : "loss")) {
                // Each __PRICE__ placeholder gets the price, e.g. a price of 350 turns p=__PRICE__
                // into p=350; the second price, reason and adn id do not go into the URL.
                ExposureReporter.report(url.replace("__PRICE__", String.valueOf(price)));
            }
        }
    }

    /** Told of a native ad's show, click, close and failure. */
    public interface AdInteractionListener {
        void onAdShow(NativeResponse response);

        void onAdClick(NativeResponse response);

        void onAdClose(NativeResponse response);

        void onAdFailed(VivoAdError error);
    }
}
