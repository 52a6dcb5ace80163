/*
 * Reads the mode field of the ad's "material" object from its JSON form. A null ad, a missing
 * material object or a missing mode all give -1.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

/**
 * The material mode of an ad as the server sets it (4 and 5 are video); -1 for none.
 */
public class MaterialUtils {

    public static int getMaterialMode(AdData adData) {
        return adData == null || adData.toJson().optJSONObject("material") == null ? -1
                : adData.toJson().optJSONObject("material").optInt("mode", -1);
    }
}
