/*
 * Fires a monitor URL through HttpUtil.get on TaskExecutor and returns at once; the answer's body
 * is discarded.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.mobilead.util.thread.SafeRunnable;

/**
 * Calls a monitor URL once, off the main thread; an empty URL is skipped and a failure only
 * logged. {@code ExposureEventReporter}, which reports an ad's exposure with its context, is another
 * class.
 */
public class ExposureReporter {

    public static void report(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // HttpUtil throws on connection errors and non-2xx answers; both end in the
                    // log line below and are never retried.
                    HttpUtil.get(url);
                } catch (Exception e) {
                    VADLog.w("ExposureReporter", "monitor " + url + " failed", e);
                }
            }
        });
    }
}
