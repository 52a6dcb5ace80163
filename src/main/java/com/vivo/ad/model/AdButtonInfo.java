package com.vivo.ad.model;

/**
 * A button of an ad; type 5 is the button that counts toward the hop limit.
 */
public class AdButtonInfo {
    private final int type;

    public AdButtonInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
