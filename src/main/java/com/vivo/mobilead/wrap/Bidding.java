/*
 * Stores the ad and source append that bind is given; each call replaces both, and null values are
 * kept as given.
 */
package com.vivo.mobilead.wrap;

import com.vivo.ad.model.AdData;

/**
 * The bid an ad source is bound to: the bid's ad and the source append its reports carry. The pro
 * splash ad is handed it with its view.
 */
public class Bidding {
    private AdData adData;
    private String sourceAppend;

    /** Binds the bid's ad and the source append. */
    public void bind(AdData adData, String sourceAppend) {
        this.adData = adData;
        this.sourceAppend = sourceAppend;
    }
}
