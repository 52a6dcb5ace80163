/*
 * An AdImageView with one corner radius whose taps go through the same binder as the ad's layouts,
 * so a null listener makes it unclickable.
 */
package com.vivo.mobilead.unified.base.view.widget;

import android.content.Context;

import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;

/**
 * The app icon in an ad's bar; a tap on it is a click.
 */
public class RoundIconView extends AdImageView {

    public RoundIconView(Context context, int radius) {
        super(context, radius);
    }

    public void setOnADWidgetClickListener(AdClickListener listener) {
        ADWidgetRelativeLayout.bindClick(this, listener);
    }
}
