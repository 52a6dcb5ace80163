package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown on the main thread that runs only while resumed; it calls back once the time is used
 * up. It starts paused.
 */
public class CountdownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final Callback callback;
    private long remaining;
    private long resumedAt = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            remaining -= now - resumedAt;
            resumedAt = now;
            if (remaining <= 0) {
                cancel();
                callback.onFinish();
            } else {
                handler.postDelayed(this, Math.min(interval, remaining));
            }
        }
    };

    public CountdownTimer(long millis, long interval, Callback callback) {
        this.remaining = millis;
        this.interval = interval;
        this.callback = callback;
    }

    public void resume() {
        if (resumedAt < 0 && remaining > 0) {
            resumedAt = System.currentTimeMillis();
            handler.postDelayed(tick, Math.min(interval, remaining));
        }
    }

    public void pause() {
        if (resumedAt >= 0) {
            handler.removeCallbacks(tick);
            remaining -= System.currentTimeMillis() - resumedAt;
            resumedAt = -1;
        }
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        resumedAt = -1;
        remaining = 0;
    }

    /** Told once the countdown is over. */
    public interface Callback {
        void onFinish();
    }
}
