/*
 * Lazily builds one AnimationWidget for an ad button and routes its input. getView creates the
 * widget on its first call and returns the same widget afterwards; setScale also goes through
 * getView and may create it. The click and touch handlers read dismissed and mode as each event
 * arrives, so both can change after the widget exists. Slides are measured vertically only.
 */
package com.vivo.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.mobilead.cache.ComponentCache;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.widget.interact.ShakeSlideListener;
import com.vivo.mobilead.util.DensityUtils;

/**
 * Builds the widget of an ad button: its image from the component cache (or its text), a click
 * that goes to the click listener, and for a slide button a slide of 10 dp that goes to the slide
 * listener. A dismissed widget takes neither.
 */
public class AdWidgetBuilder {
    private static final float TEXT_SIZE = 14F;

    private final Context context;
    private final AdButtonInfo button;
    private final int sceneType;
    private final AdClickListener clickListener;
    private final ShakeSlideListener slideListener;
    private AnimationWidget widget;
    private int mode;
    private boolean dismissed;
    /**
     * Y of the last ACTION_DOWN, compared on ACTION_UP to measure the slide.
     */
    private float downY;

    public AdWidgetBuilder(Context context, AdButtonInfo button, int sceneType, AdClickListener clickListener,
                           ShakeSlideListener slideListener) {
        this.context = context;
        this.button = button;
        this.sceneType = sceneType;
        this.clickListener = clickListener;
        this.slideListener = slideListener;
    }

    /** 2: the widget sits in a native ad; its slides reach the listener only in that mode. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setScale(float scale) {
        // Example: a scale of 1.5 gives 21 sp text (14 × 1.5).
        getView().setTextSize(TEXT_SIZE * scale);
    }

    public AnimationWidget getView() {
        if (widget == null) {
            widget = new AnimationWidget(context, sceneType);
            widget.setTag(button);
            widget.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            widget.setGravity(Gravity.CENTER);
            widget.setTextColor(Color.WHITE);
            widget.setBackgroundColor(0xcc456fff);
            widget.setTextSize(TEXT_SIZE);
            // A button that is not an animation shows its text. An animation button shows the
            // cached image only if the cache already holds it; otherwise it gets no composition
            // from the button.
            if (!button.isAnimationType()) {
                widget.setComposition(button.getText());
            } else if (ComponentCache.getInstance().isLoaded(button.getResourceId())) {
                widget.setComposition(ComponentCache.getInstance().get(button.getResourceId()));
            }
            widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A dismissed widget ignores clicks; the info carries the button and marks
                    // this as a button click.
                    if (!dismissed && clickListener != null) {
                        clickListener.onAdClick(view, new AdClickInfo().setButtonInfo(button).setButtonClick(true));
                    }
                }
            });
            widget.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP && !dismissed && mode == 2
                            && button.isSlideType() && slideListener != null
                            && Math.abs(downY - event.getY()) >= DensityUtils.dip2px(context, 10F)) {
                        // Reached only on an up event while not dismissed, in mode 2, for a slide
                        // button with a listener, after a vertical move of at least 10 dp.
                        // Example: if dip2px gives 30 px, a down at y 200 and an up at y 165 move
                        // 35 px and count.
                        slideListener.onSlide(view, new AdClickInfo().setButtonInfo(button).setClickType(ClickType.SLIDE));
                        // Consuming the up stops the view's own touch handling, so a slide does
                        // not also fire the click listener.
                        return true;
                    }
                    // In every other case the view handles the event itself, so taps still reach
                    // the click listener.
                    return false;
                }
            });
        }
        return widget;
    }
}
