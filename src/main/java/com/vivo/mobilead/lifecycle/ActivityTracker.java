/*
 * Registers itself once with the Application's lifecycle callbacks. It keeps a weak reference to
 * the last resumed activity, so tracking does not keep that activity from being collected. Only
 * resume and destroy change the top; the other callbacks do nothing.
 */
package com.vivo.mobilead.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities to know the one on top.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> top = new WeakReference<>(null);
    private boolean registered;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** Starts following the activities of the app behind the context, once. */
    public synchronized void register(Context context) {
        // A null context, or one whose application context is not an Application, does nothing.
        // Later calls return at once, and synchronization prevents a double registration.
        if (!registered && context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public Activity getTopActivity() {
        return top.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so destroying an activity that is not on top keeps the current
        // top.
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
