/*
 * Lazily starts one HandlerThread and hands out a Handler on its looper; synchronized, so
 * concurrent first calls create only one thread.
 */
package com.lorradex.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One looper thread, started on first use, that runs posted tasks in order.
 */
public class WorkerThread {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("lorradex-worker");
            thread.start();
            // Tasks posted to this handler run one at a time on that thread, which is never quit
            // here.
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
