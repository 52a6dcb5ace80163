/*
 * Builds the KS bid-token map through TokenUtil under "ksToken", passing whether the SDK has
 * started; readiness is TokenUtil's shared start flag, as in AdSourceUtil and ConfigUtil.
 */
package com.vivo.mobilead.util;

import java.util.HashMap;

/**
 * The KS source: its bid token and whether it can load. It loads through the SDK's own path, so
 * it is ready once the SDK has started.
 */
public class KsAdUtil {

    public static HashMap<String, String> getTokenMap(String positionId) {
        return TokenUtil.buildTokenMap("ksToken", positionId, isSdkReady());
    }

    public static boolean isSdkReady() {
        return TokenUtil.isSdkStarted();
    }
}
