/*
 * Holds one reported flag per ad; AdData.getThirdPartyAd creates it once and shares it among all
 * callers.
 */
package com.vivo.ad.model;

/**
 * The third-party side of an ad (its monitor URLs): whether its click was already reported, so
 * that it is reported once per ad.
 */
public class ThirdPartyAd {
    /**
     * Volatile, so a write on one thread is seen by reads on other threads.
     */
    private volatile boolean reported;

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
