/*
 * Holds two static executors: a cached pool of daemon threads that runs every task, and one daemon
 * scheduler thread. The scheduler only waits out delays and then passes each task to the pool, so
 * a slow task never holds up later delayed ones. Daemon threads do not keep the process's JVM
 * alive.
 */
package com.vivo.mobilead.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads for network and disk work.
 */
public class ThreadManager {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "vivo-ad-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        WORKERS.execute(runnable);
    }

    /** Runs the task on a worker thread after the delay (in ms). */
    public static void executeDelayed(final Runnable runnable, long delayMillis) {
        DELAYED.schedule(new Runnable() {
            @Override
            public void run() {
                WORKERS.execute(runnable);
            }
        }, delayMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Declared after the methods but still set during class initialization, before any static
     * method can run.
     */
    private static final java.util.concurrent.ScheduledExecutorService DELAYED =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "vivo-ad-delay");
                thread.setDaemon(true);
                return thread;
            });
}
