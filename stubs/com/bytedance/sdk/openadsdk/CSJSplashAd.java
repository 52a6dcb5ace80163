/*
 * Stand-in for the third-party ad SDK's loaded splash ad: it holds its view and tells its listener
 * when the view is shown (attached) and clicked.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Holds a splash view and reports a show when it attaches to a window and a click when it is
 * tapped, each only to the listener set at that moment; it never reports a close.
 */
public class CSJSplashAd {
    private final View splashView;
    private SplashAdListener listener;

    CSJSplashAd(View splashView) {
        this.splashView = splashView;
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashAdClick(CSJSplashAd.this);
                }
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
