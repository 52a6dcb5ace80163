/*
 * Builds the GDT bid-token map through TokenUtil under "gdtToken", passing whether the SDK has
 * started; readiness is TokenUtil's shared start flag, the same check ConfigUtil and KsAdUtil
 * make.
 */
package com.vivo.mobilead.util;

import java.util.HashMap;

/**
 * The GDT source: its bid token and whether it can load. It loads through the SDK's own path, so
 * it is ready once the SDK has started.
 */
public class AdSourceUtil {

    public static HashMap<String, String> getTokenMap(String positionId) {
        return TokenUtil.buildTokenMap("gdtToken", positionId, isSdkReady());
    }

    public static boolean isSdkReady() {
        return TokenUtil.isSdkStarted();
    }
}
