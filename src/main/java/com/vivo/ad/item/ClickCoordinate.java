/*
 * Holds the pressed button given at construction, and the press point as doubles set afterwards;
 * both coordinates stay 0 until set.
 */
package com.vivo.ad.item;

import com.vivo.ad.model.AdButtonInfo;

/**
 * Where a click landed on an ad's button.
 */
public class ClickCoordinate {
    private final AdButtonInfo buttonInfo;
    private double pressX;
    private double pressY;

    public ClickCoordinate(AdButtonInfo buttonInfo) {
        this.buttonInfo = buttonInfo;
    }

    public void setPressX(double pressX) {
        this.pressX = pressX;
    }

    public void setPressY(double pressY) {
        this.pressY = pressY;
    }
}
