/*
 * Two concurrent maps keyed by AdData hold each ad's app store callback and its resource clean
 * listener. registerCallback and release manage the first map; register and unregister manage the
 * second. handle clears both when an event names the ad's package. notifyAppStore only shows a
 * toast and consults neither map.
 */
package com.vivo.mobilead.util.resource;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.util.AdFieldUtils;
import com.vivo.mobilead.util.appstore.AppStoreInfo;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.clean.ResourceCleanEvent;
import com.vivo.mobilead.util.clean.ResourceCleanListener;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the app store callbacks of the ads on screen, and drops them when an ad is released.
 */
public class AdResourceCleaner {
    private static final Map<AdData, AppStoreNotifyCallback> CALLBACKS = new ConcurrentHashMap<>();

    public static void registerCallback(AdData adData, AppStoreNotifyCallback callback) {
        if (adData != null && callback != null) {
            // A second registration for the same ad replaces the first; a null ad or callback is
            // ignored.
            CALLBACKS.put(adData, callback);
        }
    }

    /** Shows an app store message over the activity the ad is in. */
    public static void notifyAppStore(AppStoreInfo info, AdData adData, Activity activity) {
        // Nothing shows for a null or empty message or for a missing or finishing activity. Call
        // this from the main thread, as Toast needs a Looper.
        if (info != null && activity != null && !activity.isFinishing() && !TextUtils.isEmpty(info.getMessage())) {
            Toast.makeText(activity, info.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void release(AdData adData) {
        if (adData != null) {
            // Removes only the app store callback; the clean listener stays until unregister or
            // handle.
            CALLBACKS.remove(adData);
        }
    }

    private static final Map<AdData, ResourceCleanListener> LISTENERS = new ConcurrentHashMap<>();

    /** Has the listener told of the events of the clicked ad's app. */
    public static void register(AdData adData, ResourceCleanListener listener) {
        if (adData != null && listener != null) {
            LISTENERS.put(adData, listener);
        }
    }

    public static void unregister(AdData adData) {
        if (adData != null) {
            LISTENERS.remove(adData);
        }
    }

    /** An event of the ad's app ends the ad's hold on its resources. */
    public static void handle(ResourceCleanEvent event, AdData adData, JSONObject config) {
        // TextUtils.equals counts two nulls as equal, so an ad with no package name matches an
        // event with none, and both of its entries are dropped.
        if (event != null && TextUtils.equals(AdFieldUtils.getPackageName(adData), event.getPackageName())) {
            unregister(adData);
            release(adData);
        }
    }
}
