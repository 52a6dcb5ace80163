/*
 * Creates a SlideLayout with the button and listener, gives it a fresh id and adds it full-size to
 * the given RelativeLayout. The returned id lets sibling views be placed relative to it.
 */
package com.vivo.mobilead.unified.base.widget.interact;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.widget.AdWidgetBuilder;
import com.vivo.mobilead.unified.base.widget.view.SlideLayout;
import com.vivo.mobilead.util.ViewIdUtils;

/**
 * Adds the full-size slide layer of a full-slide button.
 */
public class SlideWidgetFactory {

    /**
     * Adds a disabled slide layer to the layout at the index (-1 for last), under the builder's
     * widget, and returns its id.
     */
    public static int addSlideView(ShakeSlideListener listener, int index, AdButtonInfo button, Context context,
                                   RelativeLayout layout, AdWidgetBuilder builder) {
        SlideLayout slideLayout = new SlideLayout(context, button, listener);
        // The id is set before adding, so the returned value is the one the layout holds. The new
        // layer starts with sliding off until setSlideEnable(true) is called.
        slideLayout.setId(ViewIdUtils.generateId());
        layout.addView(slideLayout, index, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return slideLayout.getId();
    }
}
