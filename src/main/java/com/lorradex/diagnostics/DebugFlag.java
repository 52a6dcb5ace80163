/*
 * Holds a fixed debug switch that reports disabled on every call.
 */
package com.lorradex.diagnostics;

import com.lorradex.annotation.BuildInfo;

/**
 * Debug flag holder.
 */
@BuildInfo(value = {0, 1, 1030, 54})
public final class DebugFlag {
    public static boolean isEnabled() {
        return false;
    }
}
