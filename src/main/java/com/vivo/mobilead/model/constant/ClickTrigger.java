/*
 * Two constants that carry no data and name a click's non-tap source.
 */
package com.vivo.mobilead.model.constant;

/**
 * What set off a click besides the user's tap: a hop button or the activation popup.
 */
public enum ClickTrigger {
    HOP_TRIGGER, ACTIVATION_POPUP
}
