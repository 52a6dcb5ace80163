package com.lorradex.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named key-value store kept in shared preferences; the preferences are opened on first use, so a
 * store can be taken before SdkContext is set.
 */
public class KeyValueStore {
    private static final Map<String, KeyValueStore> STORES = new HashMap<>();

    private final String name;

    private KeyValueStore(String name) {
        this.name = name;
    }

    public static synchronized KeyValueStore getInstance(String name) {
        KeyValueStore store = STORES.get(name);
        if (store == null) {
            store = new KeyValueStore(name);
            STORES.put(name, store);
        }
        return store;
    }

    private SharedPreferences prefs() {
        return SdkContext.getContext().getSharedPreferences("lorradex_kv" + name, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
