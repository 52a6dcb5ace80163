/*
 * A null ad, or a bid price of zero or below, is no valid bid.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

/**
 * Rules of bid ads.
 */
public class BidUtil {

    /** A bid counts when it carries a positive bid price. */
    public static boolean isValidBid(AdData adData) {
        return adData != null && adData.getBidPrice() > 0;
    }
}
