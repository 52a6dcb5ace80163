/*
 * VideoPreloadManager calls onCacheAvailable with rising percents, then onCacheFinished once;
 * after a cancel, neither is called again.
 */
package com.vivo.mobilead.videocache;

import java.io.File;

/**
 * Hears how the download of one video into the cache goes; called on the main thread.
 */
public interface CacheListener {
    /** Part of the video is in the cache file; percents reach 100 once all of it is. */
    void onCacheAvailable(File file, String url, int cachePercents);

    void onCacheFinished(CacheResult cacheResult);
}
