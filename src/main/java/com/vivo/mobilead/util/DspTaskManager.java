/*
 * Keeps one pending report per DSP key on the main-thread handler: schedule posts it, pause and
 * cancel remove the posted callback, and flush runs it at once. The map and handler are shared
 * through the singleton, and map access is synchronized.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.ad.item.AdExtra;
import com.vivo.ad.model.AdData;

import java.util.HashMap;
import java.util.Map;

/**
 * Delayed DSP show reports, by the key the ad was shown under; a click pauses the pending report
 * and skip or destroy cancels it.
 */
public class DspTaskManager {
    private static final DspTaskManager INSTANCE = new DspTaskManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each key to the wrapper runnable that was posted, since removeCallbacks needs that
     * exact object.
     */
    private final Map<Long, Runnable> tasks = new HashMap<>();

    public static DspTaskManager getInstance() {
        return INSTANCE;
    }

    public void scheduleDspReport(View view, AdExtra adExtra, Runnable report, AdData adData) {
        // The key comes from the ad and the delay from the ad extra.
        schedule(adData.getDspKey(), report, adExtra.getDspDelay(), adData);
    }

    /** Holds the pending report back; it is not sent after a click. */
    public synchronized void pause(long key) {
        // The task stays in the map, so a later cancel or flush still finds it.
        Runnable task = tasks.get(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    public synchronized void cancel(long key) {
        // Removing the entry means a later flush finds nothing to run.
        Runnable task = tasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /** Runs the report after the delay unless it is paused or cancelled under the key first. */
    public synchronized void schedule(final long key, final Runnable report, long delayMillis, AdData adData) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The entry goes before the report runs, so a flush made during the report finds
                // nothing and cannot run it again.
                synchronized (DspTaskManager.this) {
                    tasks.remove(key);
                }
                report.run();
            }
        };
        // Scheduling again under a key replaces its map entry, while the earlier posted runnable
        // stays on the handler.
        tasks.put(key, task);
        handler.postDelayed(task, delayMillis);
    }

    /** Sends the pending report at once, so it goes ahead of what follows. */
    public void flush(long key) {
        Runnable task;
        synchronized (this) {
            // The lock covers only the lookup; the report runs outside it, so it may call back
            // into this class.
            task = tasks.get(key);
        }
        if (task != null) {
            handler.removeCallbacks(task);
            // Runs on the caller's thread, not the handler's; the wrapper first removes its own
            // entry.
            task.run();
        }
    }
}
