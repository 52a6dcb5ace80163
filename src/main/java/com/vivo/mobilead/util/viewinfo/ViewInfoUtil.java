/*
 * Static measurements of a view for show and click reports, taken from its on-screen rectangle,
 * alpha, visibility and the screen's display metrics. getCoordinate, the offsets and getCoverRects
 * share screenRect, and getAreaCover reduces getCoverRects to a 0 or 1 flag. Every method expects
 * a non-null view.
 */
package com.vivo.mobilead.util.viewinfo;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * What the click and show reports say of a view: where it is, how much of the screen it takes,
 * how visible it is and what lies over it.
 */
public class ViewInfoUtil {

    /** "left,top,right,bottom" on screen. */
    public static String getCoordinate(View view) {
        Rect rect = screenRect(view);
        return rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
    }

    /** The view's visibility constant. */
    public static int getVisualStatus(View view) {
        // Android's constants: 0 for VISIBLE, 4 for INVISIBLE, 8 for GONE.
        return view.getVisibility();
    }

    /** Opacity in percent. */
    public static int getAlpha(View view) {
        // Example: alpha 0.456 gives round(45.6) = 46.
        return Math.round(view.getAlpha() * 100);
    }

    /** 1 when another view lies over part of this one, else 0. */
    public static int getAreaCover(View view) {
        return getCoverRects(view).isEmpty() ? 0 : 1;
    }

    public static float getScale(View view) {
        // Only the horizontal scale is read.
        return view.getScaleX();
    }

    public static int getTopOffset(View view) {
        return screenRect(view).top;
    }

    public static int getLeftOffset(View view) {
        return screenRect(view).left;
    }

    /** The view's width as a share of the screen's. */
    public static double getWidthRatio(View view) {
        // Example: a 540 px wide view on a 1080 px screen gives 0.5; a view wider than the screen
        // gives more than 1.
        return (double) view.getWidth() / view.getResources().getDisplayMetrics().widthPixels;
    }

    public static double getHeightRatio(View view) {
        return (double) view.getHeight() / view.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen rectangles of the visible views drawn after this one that overlap it. */
    public static List<Rect> getCoverRects(View view) {
        List<Rect> covers = new ArrayList<>();
        Rect self = screenRect(view);
        View child = view;
        // Walks up through every ViewGroup ancestor. At each level, the children after the current
        // one draw over it in the default order. The group then becomes the child for the next
        // level up.
        for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = group.indexOfChild(child) + 1; i < group.getChildCount(); i++) {
                View sibling = group.getChildAt(i);
                Rect rect = screenRect(sibling);
                // Only the sibling's own visibility is checked, not its children's.
                // Rect.intersects needs a real overlap, so a sibling that only shares an edge is
                // not counted.
                if (sibling.getVisibility() == View.VISIBLE && Rect.intersects(self, rect)) {
                    covers.add(rect);
                }
            }
            child = group;
        }
        return covers;
    }

    private static Rect screenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Width and height are the layout size, so a scaled view's rectangle does not follow its
        // scale.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
