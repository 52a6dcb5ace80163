/*
 * Small readers of an ad's fields, through its typed getters or its JSON form, each with a
 * fallback for an absent field; every method but getDownloadHint needs a non-null ad.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdExtraInfo;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.source.constant.AdSourceType;

/**
 * Reads the kinds of an ad from its data.
 */
public class AdTypeUtil {

    /** The source an ad (a bid) comes from: its "sourceType", VIVO when it has none. */
    public static int getSourceType(AdData adData) {
        // A missing or non-numeric sourceType gives AdSourceType.VIVO.
        return adData.toJson().optInt("sourceType", AdSourceType.VIVO);
    }

    /** The ad's video URL; "" when it has none. */
    public static String getVideoUrl(AdData adData) {
        // Only a missing video material gives ""; a material whose URL is null passes that null
        // on.
        return adData.getVideoMaterial() == null ? "" : adData.getVideoMaterial().getVideoUrl();
    }

    public static String getTitle(AdData adData) {
        // As with the video URL, only a missing material gives "".
        return adData.getMaterial() == null ? "" : adData.getMaterial().getTitle();
    }

    /** The icon of the ad's app; null when it names none. */
    public static String getIconUrl(AdData adData) {
        // Unlike the other readers this gives null, not "", when the field is absent.
        return adData.getExtraInfo() == null ? null : adData.getExtraInfo().getIconUrl();
    }

    public static String getAltImageUrl(AdData adData) {
        // optString gives "" when the key is absent.
        return adData.toJson().optString("altImageUrl");
    }

    /** The hint beside the download: the app's size. */
    public static String getDownloadHint(AdExtraInfo extraInfo) {
        return extraInfo == null || extraInfo.getSize() == null ? "" : extraInfo.getSize();
    }
}
