/*
 * Declares the renderer's callbacks: AdRenderer.show calls onStart, and the others carry end
 * times, durations and error details of the loading steps.
 */
package com.lorradex.render;

public interface RenderListener {
    void onLoadEnd(long loadEndTime, long loadTime, String errorType, String errorMessage);

    void onRequestEnd(long requestEndTime, long requestTime, String errorType, String errorMessage);

    void onResponseEnd(long requestEndTime, long requestTime, String errorType, String errorMessage);

    void onRequestError(long requestEndTime, String errorType, String errorMessage);

    void onStart();

    void onEvent(String matchedEventName, String relatedEventName);
}
