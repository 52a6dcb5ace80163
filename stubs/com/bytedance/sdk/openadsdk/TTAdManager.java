/*
 * Stand-in for the third-party ad SDK's ad manager: creates the loader that TtSplashAdWrap uses.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
