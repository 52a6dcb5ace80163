/*
 * Parses an ad's colour text, turning null or unparseable text into transparent instead of an
 * exception.
 */
package com.vivo.mobilead.util;

import android.graphics.Color;

/**
 * Colours an ad gives as text ("#RRGGBB" or "#AARRGGBB").
 */
public class ColorUtil {

    /** The colour, transparent where the text is none. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
