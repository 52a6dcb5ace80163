/*
 * A plain subclass of ADWidgetRelativeLayout. Rounding comes from setRadius and clicks from its
 * listener binding.
 */
package com.vivo.mobilead.unified.base.view.widget;

import android.content.Context;

import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;

/**
 * A bar of an ad's page with rounded corners, clicked as a whole.
 */
public class RoundLayout extends ADWidgetRelativeLayout {

    public RoundLayout(Context context) {
        super(context);
    }
}
