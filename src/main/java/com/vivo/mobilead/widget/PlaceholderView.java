/*
 * Adds nothing to View: it draws nothing, and only its type sets it apart.
 */
package com.vivo.mobilead.widget;

import android.content.Context;
import android.view.View;

/**
 * Keeps room in an ad's layout; a click on it is not classified.
 */
public class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        super(context);
    }
}
