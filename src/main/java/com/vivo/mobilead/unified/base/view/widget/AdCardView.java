/*
 * Adds one white text view to a clickable, corner-rounding layout with a fixed background.
 * setDataToView replaces the text with the interaction info's text.
 */
package com.vivo.mobilead.unified.base.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.vivo.ad.model.AdInteractInfo;
import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;

/**
 * A card over an ad's button that invites a tap, with the card's text; a tap on it is a click.
 */
public class AdCardView extends ADWidgetRelativeLayout {
    private final TextView textView;

    public AdCardView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        setBackgroundColor(0xcc456fff);
        addView(textView);
    }

    public void setDataToView(AdInteractInfo info) {
        // The info must not be null. The text can be replaced any number of times.
        textView.setText(info.getText());
    }
}
