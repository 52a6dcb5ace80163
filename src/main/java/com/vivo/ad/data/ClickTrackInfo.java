/*
 * Holds the button given at construction and the click's area coordinates, which are set
 * afterwards as ints and read 0 until set.
 */
package com.vivo.ad.data;

import com.vivo.ad.model.AdButtonInfo;

/**
 * Where a click landed on the ad, with the button it went to; sent with the third-party click.
 */
public class ClickTrackInfo {
    private final AdButtonInfo button;
    private int areaX;
    private int areaY;

    public ClickTrackInfo(AdButtonInfo button) {
        this.button = button;
    }

    public void setAreaX(int areaX) {
        this.areaX = areaX;
    }

    public void setAreaY(int areaY) {
        this.areaY = areaY;
    }
}
