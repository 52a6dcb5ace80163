/*
 * A small text line that stores the ad data on bind and writes the app's details only when refresh
 * is called.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdExtraInfo;

/**
 * One line about the advertised app: its name, version, size and developer.
 */
public class AppDetailView extends TextView {
    private AdData adData;

    public AppDetailView(Context context) {
        super(context);
        setTextSize(10);
    }

    public void bind(AdData adData, String posId) {
        this.adData = adData;
    }

    public void refresh() {
        // With no ad data or no extra info the text stays as it was; string concatenation prints a
        // null field as "null".
        AdExtraInfo info = adData == null ? null : adData.getExtraInfo();
        if (info != null) {
            setText(info.getName() + " V" + info.getVersionName() + " " + info.getSize() + " " + info.getDeveloper());
        }
    }
}
