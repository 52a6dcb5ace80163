package com.vivo.mobilead.nnative.viewcallback;

/**
 * A view of the app's that reports itself, not the container, as the trigger of its area clicks.
 */
public interface S8View {
}
