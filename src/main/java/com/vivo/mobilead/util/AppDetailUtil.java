/*
 * Shows an ad's app details only for a download ad whose extra info names the app; any null along
 * the chain means no.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

/**
 * Whether an ad shows the details of its app: an app download ad that names its app.
 */
public class AppDetailUtil {

    public static boolean isShowDetail(AdData adData) {
        return adData != null && adData.isDownloadType() && adData.getExtraInfo() != null
                && adData.getExtraInfo().getName() != null;
    }
}
