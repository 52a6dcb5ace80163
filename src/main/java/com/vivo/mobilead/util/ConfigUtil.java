/*
 * Builds the CSJ bid-token map under "csjToken" with TokenUtil's start flag, and exposes TTAdSdk's
 * init state and ad manager for the TT splash source.
 */
package com.vivo.mobilead.util;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.HashMap;

/**
 * The CSJ source: its bid token and whether it can load. It loads through the SDK's own path, so
 * it is ready once the SDK has started. The TT splash source loads through the third-party SDK,
 * which must be initialised.
 */
public class ConfigUtil {

    public static HashMap<String, String> getTokenMap(String positionId) {
        return TokenUtil.buildTokenMap("csjToken", positionId, isSdkReady());
    }

    public static boolean isSdkReady() {
        return TokenUtil.isSdkStarted();
    }

    /** Whether the third-party SDK behind the TT splash source was initialised. */
    public static boolean isInitialized() {
        // Read from TTAdSdk itself, not from the TokenUtil start flag that isSdkReady uses.
        return TTAdSdk.isInitSuccess();
    }

    public static TTAdManager getAdSdk() {
        return TTAdSdk.getAdManager();
    }
}
