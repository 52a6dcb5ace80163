/*
 * Gates diagnostics on DebugFlag and turns strings into short text: the value itself, or a
 * length-and-hash digest of the trimmed text.
 */
package com.lorradex.diagnostics;

import com.lorradex.annotation.BuildInfo;

/**
 * String diagnostics helpers.
 */
@BuildInfo(value = {0, 1, 1030, 45})
public final class StringDigest {
    public static boolean isEnabled() {
        return DebugFlag.isEnabled();
    }

    // The result is computed and discarded.
    public static void recordWithLevel(int level, int code, String value) {
        stringify(value);
    }

    // The result is computed and discarded.
    public static void recordShort(int level, String value) {
        summarize(value);
    }

    // The result is computed and discarded.
    public static void recordQuietly(int level, int code, String value) {
        stringify(value);
    }

    // Null or blank input gives an empty string; trimming comes first, so "  ab " yields len=2 and
    // the hash of "ab".
    public static String summarize(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        return "len=" + trimmed.length() + ",hash=" + trimmed.hashCode();
    }

    private static String stringify(Object value) {
        // Null becomes an empty string rather than the text null.
        if (value == null) {
            return "";
        }
        return String.valueOf(value);
    }
}
