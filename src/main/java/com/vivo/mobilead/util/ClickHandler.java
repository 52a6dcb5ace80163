/*
 * Opens a click's target with an ACTION_VIEW intent: the deep link first, and the landing URL only
 * when the link is empty or no activity takes it.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdClickInfo;

/**
 * Runs a click's action: the ad's deep link when an app takes it, else its landing page.
 */
public class ClickHandler {

    /** @return whether an activity was started */
    public static boolean handleClick(AdClickInfo clickInfo, Context context, AdData adData) {
        // With no context or ad nothing can open, so the click reports that no activity started.
        if (context == null || adData == null) {
            return false;
        }
        return open(context, adData.getDeepLink()) || open(context, adData.getLinkUrl());
    }

    private static boolean open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // No app for the URI, or any other failure, is logged and returns false, so the
            // caller's landing-URL fallback still runs.
            VADLog.w("ClickHandler", "no activity for " + url, e);
            return false;
        }
    }
}
