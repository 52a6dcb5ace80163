package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

/**
 * Reads what kind of ad the server sent.
 */
public class AdTypeUtil {

    /** The source type ("sourceType") a bid belongs to; 0 when the bid names none. */
    public static int getSourceType(AdData adData) {
        return adData.toJson().optInt("sourceType");
    }
}
