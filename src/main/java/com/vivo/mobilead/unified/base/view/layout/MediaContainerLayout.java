/*
 * A plain subclass of the clickable, corner-rounding layout. All its click and clipping behaviour
 * comes from ADWidgetRelativeLayout.
 */
package com.vivo.mobilead.unified.base.view.layout;

import android.content.Context;

import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;

/**
 * The media area of an ad's page: its image or video, clicked as a whole.
 */
public class MediaContainerLayout extends ADWidgetRelativeLayout {

    public MediaContainerLayout(Context context) {
        super(context);
    }
}
