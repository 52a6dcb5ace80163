/*
 * An ImageView that reports each click to its listener with an empty AdClickInfo. Separately, it
 * records the raw screen coordinates and wall-clock times of the latest down and up, which
 * getClickInfo returns.
 */
package com.vivo.ad.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.mobilead.callback.ClickInfoProvider;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ViewClickInfo;
import com.vivo.mobilead.unified.base.callback.AdClickListener;

/**
 * The ad's material as a view that takes real taps: it records where its last touch went down and
 * up, and tells its listener of each click.
 */
@SuppressLint("AppCompatCustomView")
public class ClickableAdView extends ImageView implements ClickInfoProvider {
    private float downX;
    private float downY;
    private long downTime;
    /**
     * Null until the first up event and replaced on each up, so it describes only the last
     * gesture.
     */
    private ViewClickInfo clickInfo;

    public ClickableAdView(Context context, final AdClickListener listener) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(v, new AdClickInfo());
                }
            }
        });
    }

    @Override
    public ViewClickInfo getClickInfo() {
        return clickInfo;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            downTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Built on up from the stored down values; an up with no earlier down in this view
            // uses zeros for those values.
            clickInfo = new ViewClickInfo(downX, downY, downTime, event.getRawX(), event.getRawY(), System.currentTimeMillis());
        }
        // The superclass turns the up into a click, and it runs after clickInfo has been updated.
        return super.onTouchEvent(event);
    }
}
