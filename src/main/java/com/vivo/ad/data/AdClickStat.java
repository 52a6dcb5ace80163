/*
 * Holds the clicked button, given at construction, and two ints for the component's state and
 * action; both ints are set afterwards and stay 0 until then.
 */
package com.vivo.ad.data;

import com.vivo.ad.model.AdButtonInfo;

/**
 * What a click report says of the clicked component: its button and the component's state and
 * action.
 */
public class AdClickStat {
    private final AdButtonInfo buttonInfo;
    private int componentState;
    private int componentAction;

    public AdClickStat(AdButtonInfo buttonInfo) {
        this.buttonInfo = buttonInfo;
    }

    public void setComponentState(int componentState) {
        this.componentState = componentState;
    }

    public void setComponentAction(int componentAction) {
        this.componentAction = componentAction;
    }
}
