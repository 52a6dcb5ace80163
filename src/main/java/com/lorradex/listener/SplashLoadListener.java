/*
 * Declares the app-side splash load callbacks, which match RenderListener method for method, so
 * each renderer callback can be handed on one to one.
 */
package com.lorradex.listener;

/**
 * What the app hears of a splash's loading, handed on from its renderer.
 */
public interface SplashLoadListener {
    void onLoadEnd(long loadEndTime, long loadTime, String errorType, String errorMessage);

    void onRequestEnd(long requestEndTime, long requestTime, String errorType, String errorMessage);

    void onResponseEnd(long requestEndTime, long requestTime, String errorType, String errorMessage);

    void onRequestError(long requestEndTime, String errorType, String errorMessage);

    void onStart();

    void onEvent(String matchedEventName, String relatedEventName);
}
