package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;

/**
 * Told of a click on one of the ad's own widgets.
 */
public interface AdClickListener {
    void onAdWidgetClick(View view, AdClickInfo clickInfo);
}
