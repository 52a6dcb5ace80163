/*
 * Clips its children to rounded corners when radii are set, and wires taps to an AdClickListener
 * through a static binder that other views also use.
 */
package com.vivo.mobilead.unified.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.unified.base.callback.AdClickListener;

/**
 * A layout of an ad's page that is clicked as a whole (a tap on it goes to its listener; the page
 * root tells where it landed), with corners rounded by the radii it is given.
 */
public class ADWidgetRelativeLayout extends RelativeLayout {
    private float[] radii;

    public ADWidgetRelativeLayout(Context context) {
        super(context);
    }

    public void setOnADWidgetClickListener(AdClickListener listener) {
        bindClick(this, listener);
    }

    /** Eight radii, two for each corner from the top left on, as {@link Path#addRoundRect}. */
    public void setRadius(float[] radii) {
        this.radii = radii;
        // Invalidating redraws with the new clip straight away. Null radii turn clipping off.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping in dispatchDraw covers the children as well as the background, so child images
        // also get the rounded corners.
        if (radii != null) {
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    /** A tap on the view goes to the listener (none: the view takes no taps) as a direct click. */
    public static void bindClick(View view, final AdClickListener listener) {
        if (listener == null) {
            view.setOnClickListener(null);
            // Clearing the listener alone would leave the view clickable, so a null listener also
            // turns clicking off. Setting a listener again makes it clickable.
            view.setClickable(false);
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds its own click info, so a listener can change it without
                // affecting later taps.
                AdClickInfo info = new AdClickInfo();
                info.triggerType = 1;
                listener.onAdClick(v, info);
            }
        });
    }
}
