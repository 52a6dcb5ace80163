/*
 * Keeps one process-wide static map from ad key to a map of listener type to listener. register
 * and get are synchronized on the class, so they can be called from any thread.
 */
package com.lorradex.widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Listeners by ad key and listener type, so that parts that only know an ad's key reach them.
 */
public class ListenerRegistry {
    private static final Map<String, Map<Class<?>, Object>> LISTENERS = new HashMap<>();

    // A later listener of the same key and type replaces the earlier one.
    public static synchronized <T> void register(String key, T listener, Class<T> type) {
        Map<Class<?>, Object> byType = LISTENERS.get(key);
        if (byType == null) {
            byType = new HashMap<>();
            LISTENERS.put(key, byType);
        }
        byType.put(type, listener);
    }

    public static synchronized <T> T get(String key, Class<T> type) {
        Map<Class<?>, Object> byType = LISTENERS.get(key);
        // type.cast passes null through, so an unknown key or an unregistered type gives null.
        // register's Class<T> parameter keeps each stored value matching its type key.
        return byType == null ? null : type.cast(byType.get(type));
    }
}
