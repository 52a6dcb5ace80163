/*
 * Holds a native ad's views and passes every touch that reaches it to the interface set by
 * setInterface, ahead of the normal dispatch. getViewInterface returns that same interface.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.baselib.bridge.NativeInterface;

/**
 * The layout the app puts a native ad's views in and registers with the ad; the ad adds its logo,
 * close button and compliance views to it and is told its touches.
 */
public class VivoNativeAdContainer extends FrameLayout implements NativeInterface {
    private NativeVideoViewInterface viewInterface;

    public VivoNativeAdContainer(Context context) {
        super(context);
    }

    public void setInterface(NativeVideoViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    @Override
    public NativeVideoViewInterface getViewInterface() {
        return viewInterface;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Forwarding runs before super, so the interface sees each event, even one a child later
        // consumes. With no interface set, touches dispatch as usual.
        if (viewInterface != null) {
            viewInterface.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
