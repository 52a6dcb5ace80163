/*
 * Wraps android.os.Trace sections, which need API 18 (JELLY_BEAN_MR2), so on older devices both
 * calls do nothing. Pair each beginTrace with an endTrace on the same thread.
 */
package com.lorradex.trace;

import android.os.Build;
import android.os.Trace;

import com.lorradex.annotation.BuildInfo;

@BuildInfo(value = {0, 1, 376, 28})
public final class TraceUtils {

    public static void beginTrace(String label) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(label);
        }
    }

    public static void endTrace() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }
}
