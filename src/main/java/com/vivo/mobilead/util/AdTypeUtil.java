package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

/**
 * Reads what kind of ad a server answer is.
 */
public class AdTypeUtil {

    /** The source type a bid names ("sourceType" in the ad's JSON), 0 when it names none. */
    public static int getAdSourceType(AdData adData) {
        return adData.toJson().optInt("sourceType");
    }
}
