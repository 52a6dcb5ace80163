/*
 * Wraps an action TextView and sets the text it shows; the context argument is not stored.
 */
package com.vivo.ad.bridge;

import android.content.Context;
import android.widget.TextView;

/**
 * Gives an action button the ad's action text.
 */
public class DownloadInterface {
    private final TextView button;

    public DownloadInterface(TextView button, Context context) {
        this.button = button;
    }

    public void setButtonText(String text) {
        button.setText(text);
    }
}
