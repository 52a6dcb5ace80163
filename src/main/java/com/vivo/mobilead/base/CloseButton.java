/*
 * A white, centred cross glyph on a text view; its size and background are left to the page that
 * adds it.
 */
package com.vivo.mobilead.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An ad's close button: a cross, over the image its page gives it.
 */
public class CloseButton extends TextView {

    public CloseButton(Context context) {
        super(context);
        setText("×");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
