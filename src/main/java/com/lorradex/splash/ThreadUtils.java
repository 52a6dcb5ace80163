/*
 * Chooses where a task runs: on the worker thread's handler when the worker-thread flag is set,
 * otherwise through TaskExecutor or on the caller's thread.
 */
package com.lorradex.splash;

import android.os.Looper;

import com.lorradex.annotation.BuildInfo;
import com.lorradex.config.SdkConfig;
import com.lorradex.executor.TaskExecutor;
import com.lorradex.thread.WorkerThread;

@BuildInfo(value = {0, 1, 177, 135})
public class ThreadUtils {

    // bit 3 of the SDK flags routes tasks to the worker thread's handler
    public static boolean isWorkerThreadEnabled() {
        return (SdkConfig.getInstance().getFlags() & 8) == 8;
    }

    public static void execute(Runnable runnable) {
        if (isWorkerThreadEnabled()) {
            // Already on the worker looper, the task runs inline instead of being posted; with the
            // flag off it always goes to TaskExecutor.
            if (Looper.myLooper() == WorkerThread.getHandler().getLooper()) {
                runnable.run();
                return;
            }
            WorkerThread.getHandler().post(runnable);
            return;
        }
        TaskExecutor.execute(runnable);
    }

    // Unlike execute, with the flag off the task runs synchronously on the caller's thread; it is
    // posted only when the flag is on and the caller is on another looper.
    public static void runOrPost(Runnable runnable) {
        if (!isWorkerThreadEnabled() || Looper.myLooper() == WorkerThread.getHandler().getLooper()) {
            runnable.run();
            return;
        }
        WorkerThread.getHandler().post(runnable);
    }
}
