/*
 * A subclass of the clickable layout whose constructor only paints a translucent black background
 * behind its children.
 */
package com.vivo.mobilead.unified.base.view.layout;

import android.content.Context;

import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;

/**
 * The root of an interstitial's page, over its dimmed background.
 */
public class RootContainerLayout extends ADWidgetRelativeLayout {

    public RootContainerLayout(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
    }
}
