/*
 * Every task that ImageLoader, VideoPreloadManager and BaseAdWrap queue is one of these, so a
 * Throwable in it is logged through VADLog and stops only that task.
 */
package com.vivo.mobilead.util.thread;

import com.vivo.mobilead.util.VADLog;

/**
 * A task whose failure is logged, never thrown into the thread that runs it.
 */
public abstract class SafeRunnable implements Runnable {

    /**
     * final, so subclasses cannot override run and skip the catch.
     */
    @Override
    public final void run() {
        try {
            safelyRun();
        } catch (Throwable t) {
            VADLog.print(t);
        }
    }

    public abstract void safelyRun();
}
