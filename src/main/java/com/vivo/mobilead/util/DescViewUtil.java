/*
 * Builds a white 10 sp line from the ad's extra-info description, gives it a fresh id, sends its
 * clicks to the listener and adds it to the container with the given params.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.callback.AdClickListener;
import com.vivo.mobilead.unified.base.widget.ADWidgetRelativeLayout;

/**
 * Adds the line that describes an ad (its app's description) to an ad's page.
 */
public class DescViewUtil {

    /** @return the line, or null when the ad has no description */
    public static TextView addDescView(Context context, ViewGroup container, ViewGroup.LayoutParams params,
                                       AdData adData, AdClickListener listener) {
        // A missing extra info counts as no description; adData itself must not be null.
        String desc = adData.getExtraInfo() == null ? null : adData.getExtraInfo().getDescription();
        if (TextUtils.isEmpty(desc)) {
            return null;
        }
        TextView view = new TextView(context);
        // A generated id lets sibling views be laid out relative to this line.
        view.setId(ViewIdUtils.generateId());
        view.setText(desc);
        view.setTextColor(Color.WHITE);
        // Without a unit, setTextSize takes sp.
        view.setTextSize(10);
        ADWidgetRelativeLayout.bindClick(view, listener);
        container.addView(view, params);
        return view;
    }
}
