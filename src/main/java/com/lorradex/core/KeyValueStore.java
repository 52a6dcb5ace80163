/*
 * Wraps one private SharedPreferences file for each store name and writes longs and removals with
 * apply, which commits in the background.
 */
package com.lorradex.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named key-value store kept in shared preferences; the preferences are opened on first use, so a
 * store can be taken before SdkContext is set.
 */
public class KeyValueStore {
    private final String name;

    private KeyValueStore(String name) {
        this.name = name;
    }

    /**
     * Returns a new object on each call; stores with the same name share one file.
     */
    public static KeyValueStore getInstance(String name) {
        return new KeyValueStore(name);
    }

    private SharedPreferences prefs() {
        // The file name is the fixed prefix plus the store name, e.g. "sessions" gives
        // lorradex_kvsessions; SdkContext must be set before the first write.
        return SdkContext.getContext().getSharedPreferences("lorradex_kv" + name, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
