/*
 * Decides whether the host app is in the foreground by listening to its activity lifecycle and
 * counting activities between onActivityStarted and onActivityStopped. start must run after
 * VivoAdHelper.setUp. stop unregisters the listener and resets the count. All state is touched
 * under the instance lock, because the callbacks and isAppForeground may be called from different
 * threads.
 */
package com.vivo.mobilead.state;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vivo.mobilead.manager.VivoAdHelper;

/**
 * Tracks whether the app that shows the ads is in the foreground, by counting its started
 * activities while it is started.
 */
public class AdStateTracker implements Application.ActivityLifecycleCallbacks {
    private static final AdStateTracker INSTANCE = new AdStateTracker();

    private Application application;
    private int startedActivities;

    public static AdStateTracker getInstance() {
        return INSTANCE;
    }

    /** Starts following the activities of the app the SDK was initialised with, once. */
    public synchronized void start() {
        Context context = VivoAdHelper.from().getContext();
        // Registers only when it is not already registered and the context's application context
        // is an Application; otherwise nothing happens and the count stays 0. Activities started
        // before this call are not counted.
        if (application == null && context != null && context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** Stops following them and forgets the state. */
    public synchronized void stop() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
        // Reset even when nothing was registered, so a later start counts from zero.
        startedActivities = 0;
    }

    /** Whether an activity of the app is started; false while the tracker is stopped. */
    public synchronized boolean isAppForeground() {
        return startedActivities > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Floored at zero, because an activity started before start() still sends its stop. e.g. A
        // starts (1), B starts (2), A stops (1): the app is still in the foreground.
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
