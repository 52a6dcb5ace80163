/*
 * Holds one pending exposure report per start time and decides when it runs: start checks
 * visibility each second on the main thread, markClicked runs it at once, and stop drops it.
 * Whoever removes the report from the map first runs it, so each runs at most once.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

/**
 * The exposures that count only once the ad stayed in sight: each runs its report once its view
 * has been shown for a second, at once on a click, and never once stopped. They are keyed by the
 * exposure's start time, which the view carries as its tag 538120228.
 */
public class ExposureTracker {
    /**
     * Both the delay before the first check and the gap between rechecks.
     */
    private static final long IN_SIGHT_MILLIS = 1000L;
    private static final ExposureTracker INSTANCE = new ExposureTracker();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, SafeRunnable> reports = new HashMap<>();

    public static ExposureTracker getInstance() {
        return INSTANCE;
    }

    public void start(final View view, AdConfig config, SafeRunnable report, AdData adData) {
        // The view must carry a Long under this tag before start, or the unboxing throws.
        final long key = (Long) view.getTag(538120228);
        // Starting again under the same time replaces the pending report, and the earlier checker
        // then runs the new one.
        reports.put(key, report);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once stopped or fired the key is gone, so the loop ends without posting again.
                if (!reports.containsKey(key)) {
                    return;
                }
                if (view.isShown()) {
                    fire(key);
                } else {
                    // A hidden view is checked again a second later for as long as its key is
                    // pending; being shown at one check is enough to fire.
                    handler.postDelayed(this, IN_SIGHT_MILLIS);
                }
            }
        }, IN_SIGHT_MILLIS);
    }

    /** Drops the exposure that has not been reported yet. */
    public void stop(long startTime) {
        reports.remove(startTime);
    }

    /** A click proves the exposure: it is reported now. */
    public void markClicked(long startTime) {
        fire(startTime);
    }

    private void fire(long key) {
        // remove gives null after stop or an earlier fire, which keeps a report from running
        // twice.
        SafeRunnable report = reports.remove(key);
        if (report != null) {
            report.run();
        }
    }
}
