/*
 * Immutable outcome: VideoPreloadManager sets errorCode 0 with a null message on success, and 1
 * with a message on failure.
 */
package com.vivo.mobilead.videocache;

/**
 * How a video download ended: errorCode 0 when the video is in the cache.
 */
public class CacheResult {
    public final int errorCode;
    public final String errorMsg;

    public CacheResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
