/*
 * Persists the SDK's daily, hop and reactivation counters as key-value pairs in one private
 * SharedPreferences file, through a single shared instance. Every accessor reopens the file
 * through the context held by VivoAdHelper, so VivoAdHelper.setUp must have run before any call
 * here. A string that was never written comes back as the empty string, and the reactivation start
 * time comes back as 0. The used-times values are stored and returned as given and are never
 * parsed here.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persisted key-values, kept across restarts in the app's shared preferences.
 */
public class LocalCache {
    private static final String NAME = "vivo_ad_local_cache";
    private static final LocalCache INSTANCE = new LocalCache();

    public static LocalCache getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the preferences up again on each call instead of caching them, so the context held at
     * that moment is the one used; Android returns the same SharedPreferences object for the same
     * name.
     */
    private SharedPreferences prefs() {
        return VivoAdHelper.from().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    /**
     * apply() changes the in-memory values at once and writes to disk in the background, so a get
     * right after a set sees the new value.
     */
    private void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getHopDate() {
        return get("hop_date");
    }

    public void setHopDate(String date) {
        set("hop_date", date);
    }

    public String getHopUsedTimes() {
        return get("hop_used_times");
    }

    public void setHopUsedTimes(String json) {
        set("hop_used_times", json);
    }

    public long getReactivationStartTime() {
        return prefs().getLong("reactivation_start_time", 0L);
    }

    public void setReactivationStartTime(long time) {
        prefs().edit().putLong("reactivation_start_time", time).apply();
    }

    public String getDailyDate() {
        return get("daily_date");
    }

    public void setDailyDate(String date) {
        set("daily_date", date);
    }

    public String getDailyUsedTimes() {
        return get("daily_used_times");
    }

    public void setDailyUsedTimes(String json) {
        set("daily_used_times", json);
    }

    public String getReactivationUsedTimes() {
        return get("reactivation_used_times");
    }

    public void setReactivationUsedTimes(String json) {
        set("reactivation_used_times", json);
    }

    /**
     * Reads an int under any key the caller names, with the caller's default; nothing in this
     * class writes ints.
     */
    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
