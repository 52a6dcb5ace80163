/*
 * A click is valid when the ad has a non-empty deep link or landing URL; a null ad never is.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.ad.model.AdData;

/**
 * Whether a plain click on an ad leads anywhere.
 */
public class ClickCheckUtil {

    public static boolean isValidClick(AdData adData) {
        return adData != null && (!TextUtils.isEmpty(adData.getDeepLink()) || !TextUtils.isEmpty(adData.getLinkUrl()));
    }
}
