/*
 * Names the four corners, and their ordinals follow the declaration order.
 */
package com.vivo.ad.nativead;

/**
 * The corner of the ad container where the close button sits.
 */
public enum ClosePosition {
    LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
}
