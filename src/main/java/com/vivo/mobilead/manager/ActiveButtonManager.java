/*
 * Delegates entirely to HopLimitManager, so the button is allowed exactly when a hop click would
 * be; it keeps no state of its own.
 */
package com.vivo.mobilead.manager;

import com.vivo.ad.model.AdData;

/**
 * Whether an ad may show its animated button: only while it may still take hop clicks.
 */
public class ActiveButtonManager {
    private static final ActiveButtonManager INSTANCE = new ActiveButtonManager();

    public static ActiveButtonManager getInstance() {
        return INSTANCE;
    }

    public boolean isAllowed(AdData adData) {
        return HopLimitManager.getInstance().isAllowed(adData);
    }
}
