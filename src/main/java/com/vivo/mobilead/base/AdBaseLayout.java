/*
 * Records the raw screen coordinates and wall-clock time of each down and up touch as it is
 * dispatched, before any child handles it, and builds a ViewClickInfo at each up.
 */
package com.vivo.mobilead.base;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.mobilead.callback.ClickInfoProvider;
import com.vivo.mobilead.model.ViewClickInfo;

/**
 * The root of an ad's own page view: it records where the last touch on the page went down and
 * up, which its clicks report.
 */
public class AdBaseLayout extends FrameLayout implements ClickInfoProvider {
    private float downX;
    private float downY;
    private long downTime;
    private ViewClickInfo clickInfo;

    public AdBaseLayout(Context context) {
        super(context);
    }

    @Override
    public ViewClickInfo getClickInfo() {
        return clickInfo;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only down and up are matched; a move or cancel changes nothing, and the info stays null
        // until the first up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            downTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            clickInfo = new ViewClickInfo(downX, downY, downTime, event.getRawX(), event.getRawY(),
                    System.currentTimeMillis());
        }
        return super.dispatchTouchEvent(event);
    }
}
