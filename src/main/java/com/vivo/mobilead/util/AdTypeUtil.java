package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.source.constant.AdSourceType;

/**
 * Reads the kinds of an ad from its data.
 */
public class AdTypeUtil {

    /** The source an ad (a bid) comes from: its "sourceType", VIVO when it has none. */
    public static int getSourceType(AdData adData) {
        return adData.toJson().optInt("sourceType", AdSourceType.VIVO);
    }

    /** The ad's video URL; "" when it has none. */
    public static String getVideoUrl(AdData adData) {
        return adData.getVideoMaterial() == null ? "" : adData.getVideoMaterial().getVideoUrl();
    }
}
