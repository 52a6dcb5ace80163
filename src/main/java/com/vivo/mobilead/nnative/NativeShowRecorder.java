/*
 * Keeps a static counter; the class lock keeps concurrent increments from being lost.
 */
package com.vivo.mobilead.nnative;

/**
 * Counts the native ad exposures of this run.
 */
public class NativeShowRecorder {
    private static int count;

    public static synchronized void record() {
        count++;
    }
}
