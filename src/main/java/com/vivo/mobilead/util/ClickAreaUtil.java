/*
 * Names the click-area codes carried in an ad's JSON and checks them.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

/**
 * The areas of an ad that a click can land on.
 */
public class ClickAreaUtil {
    /** The blank area around an ad's material. */
    public static final int FILL_AREA = 3;

    public static boolean isFillArea(int clickArea) {
        return clickArea == FILL_AREA;
    }

    /** Whether a click on the ad's button widget counts as a button click: not where the whole ad is clickable. */
    public static boolean isButtonClick(AdData adData) {
        // A missing clickArea reads as 0, which is not FILL_AREA, so such clicks count as button
        // clicks; a null ad never does.
        return adData != null && !isFillArea(adData.toJson().optInt("clickArea"));
    }
}
