/*
 * Sends an "exposure" event through ReportUtil with the ad's id and token, the exposure type and
 * the scene; a null ad sends a null id and token instead of failing.
 */
package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdData;

/**
 * Reports an ad's exposure of a given type in a scene to the server (ExposureReporter calls the
 * ad's own monitor URLs instead).
 */
public class ExposureEventReporter {

    public static void report(Context context, AdData adData, int type, int scene) {
        ReportUtil.send(new ReportUtil.Event("exposure").put("adId", adData == null ? null : adData.getAdId())
                .put("token", adData == null ? null : adData.getToken()).put("type", type).put("scene", scene));
    }
}
