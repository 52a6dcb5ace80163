/*
 * Process-wide map from image URL to bitmap, shared across threads through ConcurrentHashMap.
 */
package com.vivo.mobilead.cache;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad images loaded before an ad is ready, by URL.
 */
public class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();

    private final ConcurrentHashMap<String, Bitmap> bitmaps = new ConcurrentHashMap<>();

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String url) {
        // A null URL returns null here because ConcurrentHashMap rejects null keys.
        return url == null ? null : bitmaps.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        bitmaps.put(url, bitmap);
    }
}
