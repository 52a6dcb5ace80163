/*
 * A touch-only ImageView that decides on down whether a gesture starts in its slide area and on up
 * whether it went far enough. It then reports a slide click with the down and up points in view
 * coordinates.
 */
package com.vivo.ad.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.util.DensityUtils;

/**
 * A touch layer over the ad: a slide that starts in its slide area and goes at least the distance
 * threshold counts as a click on the button.
 */
public class SlideAreaView extends ImageView {
    private final AdButtonInfo button;
    private AdClickListener clickListener;
    private float distanceThreshold;
    private int slideArea;
    private float downX;
    private float downY;
    private boolean inArea;

    public SlideAreaView(Context context, AdButtonInfo button) {
        super(context);
        this.button = button;
    }

    public void setOnADWidgetClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** In dp. */
    public void setDistanceThreshold(float distanceThreshold) {
        this.distanceThreshold = distanceThreshold;
    }

    /** The height in dp, from the bottom, where a slide may start; 0 for the whole view. */
    public void setSlideArea(int slideArea) {
        this.slideArea = slideArea;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Example: for a view 600 px tall and a slide area that converts to 150 px, a down at
            // y 500 is in the area and a down at y 300 is not; returning false drops the rest of
            // that gesture.
            inArea = slideArea <= 0 || downY >= getHeight() - DensityUtils.dip2px(getContext(), slideArea);
            return inArea;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && inArea && clickListener != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) >= DensityUtils.dip2px(getContext(), distanceThreshold)) {
            clickListener.onAdClick(this, new AdClickInfo().setButtonInfo(button).setClickType(ClickType.SLIDE)
                    .setDownX(downX).setDownY(downY).setUpX(event.getX()).setUpY(event.getY()));
        }
        // Moves and the up of an in-area gesture are consumed here.
        return inArea;
    }
}
