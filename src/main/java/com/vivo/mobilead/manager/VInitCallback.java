/*
 * Reports the end of the SDK's start in one of two ways: onSuccess carries nothing, and onFailed
 * carries the error.
 */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Tells the app, on the main thread, how the SDK's start ended.
 */
public interface VInitCallback {
    void onSuccess();

    void onFailed(VivoAdError error);
}
