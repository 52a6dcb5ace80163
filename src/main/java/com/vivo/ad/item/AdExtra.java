/*
 * Reads dspDelay once, in the constructor; a missing or non-numeric value reads as 0.
 */
package com.vivo.ad.item;

import org.json.JSONObject;

/**
 * Extra delivery settings of an ad.
 */
public class AdExtra {
    private final long dspDelay;

    public AdExtra(JSONObject json) {
        dspDelay = json.optLong("dspDelay");
    }

    /** Milliseconds the DSP report waits after the show; 0 reports at once. */
    public long getDspDelay() {
        return dspDelay;
    }
}
