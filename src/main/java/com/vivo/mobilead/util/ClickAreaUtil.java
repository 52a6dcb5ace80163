package com.vivo.mobilead.util;

/**
 * The areas of an ad that a click can land on.
 */
public class ClickAreaUtil {
    /** The blank area around an ad's material. */
    public static final int FILL_AREA = 3;

    public static boolean isFillArea(int clickArea) {
        return clickArea == FILL_AREA;
    }
}
