/*
 * Keeps one process-wide map keyed by request id. Each entry holds an interstitial ad's data
 * together with its listener and media listener. ConcurrentHashMap lets registration and lookup
 * happen on different threads, and every public method treats a null id as absent.
 */
package com.vivo.mobilead.registry;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands an ad and its listeners to the activity that shows it: the ad registers them under its
 * request id before it starts the activity, the activity looks them up by that id and removes
 * them when it is destroyed.
 */
public class AdRegistry {
    private static final AdRegistry INSTANCE = new AdRegistry();

    private final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<>();

    public static AdRegistry getInstance() {
        return INSTANCE;
    }

    public void put(String requestId, AdData adData, UnifiedVivoInterstitialAdListener listener,
                    MediaListener mediaListener) {
        // ConcurrentHashMap refuses null keys, hence the guard; the listeners may be null. A
        // second put with the same id replaces the first entry.
        if (requestId != null && adData != null) {
            entries.put(requestId, new Entry(adData, listener, mediaListener));
        }
    }

    /**
     * Each getter looks the id up again, so if remove runs between two lookups, the later one
     * returns null.
     */
    public AdData getAdData(String requestId) {
        Entry entry = get(requestId);
        return entry == null ? null : entry.adData;
    }

    public UnifiedVivoInterstitialAdListener getInterstitialListener(String requestId) {
        Entry entry = get(requestId);
        return entry == null ? null : entry.listener;
    }

    public MediaListener getMediaListener(String requestId) {
        Entry entry = get(requestId);
        return entry == null ? null : entry.mediaListener;
    }

    public void remove(String requestId) {
        if (requestId != null) {
            entries.remove(requestId);
        }
    }

    private Entry get(String requestId) {
        return requestId == null ? null : entries.get(requestId);
    }

    /**
     * Its fields are final, so a reader on any thread sees all three as they were put.
     */
    private static class Entry {
        final AdData adData;
        final UnifiedVivoInterstitialAdListener listener;
        final MediaListener mediaListener;

        Entry(AdData adData, UnifiedVivoInterstitialAdListener listener, MediaListener mediaListener) {
            this.adData = adData;
            this.listener = listener;
            this.mediaListener = mediaListener;
        }
    }
}
