/*
 * Single-method hook the ad implements to receive raw touch events.
 */
package com.vivo.mobilead.unified.base.view;

import android.view.MotionEvent;

/**
 * The ad's side of a native ad view: it is told the view's touches.
 */
public interface NativeVideoViewInterface {
    void onTouch(MotionEvent event);
}
