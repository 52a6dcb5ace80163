/*
 * Alpha 0, set at construction, hides its drawing but keeps its size and place in the layout.
 */
package com.vivo.mobilead.widget;

import android.content.Context;
import android.view.View;

/**
 * An invisible layer over an ad; a click on it is not classified.
 */
public class TransparentView extends View {
    public TransparentView(Context context) {
        super(context);
        setAlpha(0f);
    }
}
