/*
 * Records the touch-down point and, on touch-up, reports a slide to the listener when the
 * straight-line distance reaches the threshold. Until setSlideEnable(true) is called it takes no
 * touches.
 */
package com.vivo.mobilead.unified.base.widget.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.ad.data.AdSlideConfig;
import com.vivo.ad.model.AdButtonInfo;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.widget.interact.ShakeSlideListener;
import com.vivo.mobilead.util.DensityUtils;

/**
 * A full-size layer where, once enabled, a slide of the button's distance (10 dp by default) is a
 * click on the ad.
 */
public class SlideLayout extends FrameLayout {
    private final AdButtonInfo button;
    private final ShakeSlideListener listener;
    private boolean slideEnable;
    private float downX;
    private float downY;

    public SlideLayout(Context context, AdButtonInfo button, ShakeSlideListener listener) {
        super(context);
        this.button = button;
        this.listener = listener;
    }

    public void setSlideEnable(boolean slideEnable) {
        this.slideEnable = slideEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnable) {
            // Returning false lets touches pass to the views below while sliding is off.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            AdSlideConfig config = button.getSlideConfig();
            float distance = DensityUtils.dip2px(getContext(), config == null ? 10F : config.getDistanceThreshold());
            // Only the straight line from down to up counts, not the path between. For example,
            // down at (0, 0) and up at (18, 24) is 30 px, which is a slide when the threshold
            // converts to 30 px or less.
            if (Math.hypot(event.getX() - downX, event.getY() - downY) >= distance && listener != null) {
                listener.onSlide(this, new AdClickInfo().setButtonInfo(button).setClickType(ClickType.SLIDE));
            }
        }
        // Consuming ACTION_DOWN is what brings the later ACTION_UP to this view. A cancelled
        // gesture never reports a slide.
        return true;
    }
}
