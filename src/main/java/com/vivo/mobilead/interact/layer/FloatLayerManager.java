/*
 * Holds a single layer view and an active flag in one shared instance. show replaces any existing
 * layer, adds a bar anchored to the bottom of the activity's content, then tells the listener it
 * is shown. Taps reach the listener only while the flag is true. startTimer builds a PausableTimer
 * with the delay and resumes it before returning.
 */
package com.vivo.mobilead.interact.layer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.PausableTimer;

/**
 * The one float layer over an ad's page (a bar with the layer's text at the bottom), and the
 * timers that bring it up. A tap on the bar goes to its listener.
 */
public class FloatLayerManager {
    private static final FloatLayerManager INSTANCE = new FloatLayerManager();

    private View layer;
    private boolean active = true;

    public static FloatLayerManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        // A layer that other code removed from its parent counts as not showing, even though the
        // field is still set.
        return layer != null && layer.getParent() != null;
    }

    /** While the page is in the background the layer takes no taps. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public PausableTimer startTimer(long delayMillis, long periodMillis, PausableTimer.Callback callback) {
        PausableTimer timer = new PausableTimer(delayMillis, callback);
        timer.resume();
        return timer;
    }

    public void show(Activity activity, String imageUrl, String text, int layerType, final LayerListener listener) {
        dismiss();
        TextView bar = new TextView(activity);
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0xcc333333);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(24, 24, 24, 24);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (active) {
                    listener.onLayerClick();
                }
            }
        });
        layer = bar;
        // Each show resets the flag, so a layer shown while the page was marked inactive still
        // takes taps.
        active = true;
        activity.addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        listener.onLayerShow();
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        // The reference is cleared even when the layer was already detached, so isShowing stays
        // false afterwards.
        layer = null;
    }

    public interface LayerListener {
        void onLayerClick();

        void onLayerShow();
    }
}
