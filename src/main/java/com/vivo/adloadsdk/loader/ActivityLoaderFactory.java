/*
 * Creates a new ActivityLoader on every call; the loader keeps no instance state, so callers need
 * not keep or share one.
 */
package com.vivo.adloadsdk.loader;

/**
 * Hands out the page loader for the container version a caller was built against.
 */
public class ActivityLoaderFactory {

    /**
     * Every version so far is served by the same loader.
     */
    public static ActivityLoader create(int version) {
        return new ActivityLoader();
    }
}
