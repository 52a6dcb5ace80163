/*
 * Posts one callback to a main-looper Handler and tracks how much of the delay is left across
 * pauses. Nothing runs until resume is first called. pause cancels the pending post and subtracts
 * the elapsed uptime, and the next resume reposts only what remains.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A one-shot timer on the main thread that can be paused and resumed, keeping the time left.
 */
public class PausableTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fire;
    private long remaining;
    /**
     * -1 means no post is pending; otherwise it holds the uptime when the current post began, on
     * the same clock the handler's delay uses.
     */
    private long startedAt = -1;

    public PausableTimer(long delayMillis, final Callback callback) {
        this.remaining = delayMillis;
        this.fire = new Runnable() {
            @Override
            public void run() {
                // State is cleared before the callback runs, so a resume called from inside the
                // callback does nothing because remaining is 0.
                startedAt = -1;
                remaining = 0;
                callback.onTimeUp();
            }
        };
    }

    public void resume() {
        if (startedAt < 0 && remaining > 0) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(fire, remaining);
        }
    }

    public void pause() {
        if (startedAt >= 0) {
            handler.removeCallbacks(fire);
            // Example: with 5000 ms left, a pause 2000 ms after resume leaves 3000 ms for the next
            // resume.
            remaining -= SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
        }
    }

    public void cancel() {
        handler.removeCallbacks(fire);
        startedAt = -1;
        remaining = 0;
    }

    public interface Callback {
        void onTimeUp();
    }
}
