/*
 * A white-on-translucent text tag whose label is the close config's tag; the config must not be
 * null, since its tag is read directly.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.vivo.ad.model.CloseConfig;

/**
 * The tag beside an ad's close button (such as "skip"); a tap on it closes the ad.
 */
public class CloseTagView extends TextView {

    public CloseTagView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
    }

    public void setDataToView(CloseConfig config) {
        setText(config.getTag());
    }
}
