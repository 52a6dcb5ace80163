/*
 * Stand-in for the third-party ad SDK's entry point (initialised or not, and its ad manager), as
 * far as TtSplashAdWrap reaches it through ConfigUtil. Not the real SDK: it is initialised only
 * when a test or the example says so.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static boolean initialized;

    /** The stand-in's setting: whether the SDK counts as initialised. */
    public static void setInitialized(boolean initialized) {
        TTAdSdk.initialized = initialized;
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
