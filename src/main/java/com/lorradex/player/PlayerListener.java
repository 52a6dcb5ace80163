/*
 * Declares the three outcomes VideoPlayer reports: start, finish and failure.
 */
package com.lorradex.player;

public interface PlayerListener {
    void onFinished();

    void onStarted();

    void onFailed();
}
