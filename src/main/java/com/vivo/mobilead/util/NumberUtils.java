/*
 * Parses trimmed integer text and returns 0 for null, blank, non-numeric or out-of-int-range
 * input; for example, " 42 " gives 42.
 */
package com.vivo.mobilead.util;

/**
 * Number parsing that does not throw.
 */
public class NumberUtils {

    /** The number, or 0 for text that is none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
