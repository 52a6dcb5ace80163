package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.util.thread.ThreadManager;

/**
 * Runs tasks on a worker thread now, or on the main thread after a delay.
 */
public class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        ThreadManager.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** Drops a task posted with {@link #postDelayed} that has not run yet. */
    public static void cancel(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }
}
