package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.ad.bridge.NativeAdInterface;
import com.vivo.baselib.bridge.NativeInterface;
import com.vivo.mobilead.nativead.VideoPlayerBinder;

/**
 * The place in a native ad container where the ad's video plays; the ad puts its player in it
 * once the container is registered.
 */
public class NativeVideoView extends FrameLayout implements NativeInterface {
    private NativeVideoViewInterface viewInterface;

    public NativeVideoView(Context context) {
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
        if (viewInterface != null) {
            viewInterface.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isVideoPlaying() {
        VideoPlayerBinder binder = getPlayerBinder();
        return binder != null && binder.isPlaying();
    }

    public void pause() {
        VideoPlayerBinder binder = getPlayerBinder();
        if (binder != null) {
            binder.pause();
        }
    }

    public void resume() {
        VideoPlayerBinder binder = getPlayerBinder();
        if (binder != null) {
            binder.resume();
        }
    }

    public void release() {
        VideoPlayerBinder binder = getPlayerBinder();
        if (binder != null) {
            binder.release();
        }
    }

    private VideoPlayerBinder getPlayerBinder() {
        return viewInterface instanceof NativeAdInterface ? ((NativeAdInterface) viewInterface).getPlayerBinder() : null;
    }
}
