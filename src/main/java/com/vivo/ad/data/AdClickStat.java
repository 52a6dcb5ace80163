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

    public AdButtonInfo getButtonInfo() {
        return buttonInfo;
    }

    public void setComponentState(int componentState) {
        this.componentState = componentState;
    }

    public int getComponentState() {
        return componentState;
    }

    public void setComponentAction(int componentAction) {
        this.componentAction = componentAction;
    }

    public int getComponentAction() {
        return componentAction;
    }
}
