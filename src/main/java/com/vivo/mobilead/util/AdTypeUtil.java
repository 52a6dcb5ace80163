package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.source.constant.AdSourceType;

/**
 * Reads which ad source an ad of a bid response belongs to.
 */
public class AdTypeUtil {

    /** The ad's "sourceType"; the SDK's own source when the server names none. */
    public static int getSourceType(AdData adData) {
        return adData.toJson().optInt("sourceType", AdSourceType.VIVO);
    }
}
