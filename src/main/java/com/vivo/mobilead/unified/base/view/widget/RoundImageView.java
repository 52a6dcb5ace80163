/*
 * Clips its drawing to a rounded rectangle the size of the view before the image draws, using
 * radii fixed at construction.
 */
package com.vivo.mobilead.unified.base.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image with rounded corners: eight radii, two for each corner from the top left on.
 */
public class RoundImageView extends ImageView {
    private final float[] radii;

    public RoundImageView(Context context, float[] radii) {
        super(context);
        this.radii = radii;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The path is rebuilt on each draw so it follows size changes. The radii array must hold
        // eight values.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
