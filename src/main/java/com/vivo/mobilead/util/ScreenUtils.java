package com.vivo.mobilead.util;

import android.view.View;

/**
 * Where a view lies on the screen.
 */
public class ScreenUtils {

    /** {left, top}. */
    public static int[] getTopLeft(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** {right, bottom}. */
    public static int[] getBottomRight(View view) {
        int[] location = getTopLeft(view);
        return new int[]{location[0] + view.getWidth(), location[1] + view.getHeight()};
    }
}
