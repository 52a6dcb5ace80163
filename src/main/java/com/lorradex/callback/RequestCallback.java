/*
 * Declares the callback that RequestTracker.report calls when a tracked request ends.
 */
package com.lorradex.callback;

import com.lorradex.request.RequestTracker;

public interface RequestCallback {
    // Hears a finished request once, with its error code and the time it took in milliseconds.
    void onResult(RequestTracker.Request request, int errorCode, long elapsed);
}
