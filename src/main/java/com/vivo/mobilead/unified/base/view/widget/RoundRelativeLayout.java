/*
 * A subclass of MediaContainerLayout that adds nothing. Its corners are rounded only once
 * setRadius is called.
 */
package com.vivo.mobilead.unified.base.view.widget;

import android.content.Context;

import com.vivo.mobilead.unified.base.view.layout.MediaContainerLayout;

/**
 * A media area with rounded corners.
 */
public class RoundRelativeLayout extends MediaContainerLayout {

    public RoundRelativeLayout(Context context) {
        super(context);
    }
}
