/*
 * A small padded text mark whose label comes from the ad data, with a default label when there is
 * none. bind wires a tap that builds and shows an alert dialog titled with the mark text. The
 * caller's show and dismiss listeners go straight to that dialog.
 */
package com.vivo.ad.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.helper.ContextHelper;
import com.vivo.mobilead.util.DensityUtils;

/**
 * The ad mark in a native ad's corner; a tap opens a dialog about the ad, whose show and dismiss
 * the ad is told.
 */
public class AdLogoView extends TextView {

    public AdLogoView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        setTextSize(10);
        int padding = DensityUtils.dip2px(context, 2F);
        // Horizontal padding is twice the vertical padding, both derived from 2 dp converted to
        // pixels.
        setPadding(padding * 2, padding, padding * 2, padding);
    }

    public void bind(final AdData adData, String sourceAppend, final DialogInterface.OnShowListener showListener,
                     final DialogInterface.OnDismissListener dismissListener) {
        setText(adData == null ? "广告" : adData.getAdMarkText());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = adData == null ? null : adData.getAdMarkUrl();
                // Every tap builds a new dialog; its message is the mark URL, or a default
                // sentence when the URL is null or empty.
                AlertDialog dialog = new AlertDialog.Builder(ContextHelper.getDialogContext(getContext()))
                        .setTitle(getText())
                        .setMessage(TextUtils.isEmpty(url) ? "本内容为广告" : url)
                        .setPositiveButton("知道了", null)
                        .create();
                dialog.setOnShowListener(showListener);
                dialog.setOnDismissListener(dismissListener);
                dialog.show();
            }
        });
    }
}
