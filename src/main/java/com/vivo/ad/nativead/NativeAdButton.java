/*
 * A text button with centred white text, a fixed background color and a default label. The ad can
 * switch it between taking and refusing clicks and can read its colors back.
 */
package com.vivo.ad.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.ad.bridge.DownloadInterface;

/**
 * The ad's action button ("立即下载" for a download ad). The app may place its own; else the ad adds
 * one.
 */
public class NativeAdButton extends TextView {
    private DownloadInterface viewInterface;

    public NativeAdButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xff456fff);
        setText("立即下载");
    }

    public void setInterface(DownloadInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    /** Whether the button takes clicks. */
    public void setTouchResult(boolean result) {
        setClickable(result);
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    /**
     * Reads the color only from a plain ColorDrawable background; any other drawable, or no
     * background, gives 0.
     */
    public int getBgColor() {
        Drawable background = getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }
}
