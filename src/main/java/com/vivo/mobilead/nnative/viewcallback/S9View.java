package com.vivo.mobilead.nnative.viewcallback;

/**
 * A view of the app's that reports itself as the trigger of its button clicks.
 */
public interface S9View {
}
