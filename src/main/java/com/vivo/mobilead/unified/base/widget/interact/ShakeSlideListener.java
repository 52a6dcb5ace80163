/*
 * Callback for the two gesture clicks. A slide passes the view it happened on; a shake passes only
 * the click info.
 */
package com.vivo.mobilead.unified.base.widget.interact;

import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;

/**
 * Told of a shake of the phone or a slide on an ad's widget, each a click on the ad.
 */
public interface ShakeSlideListener {
    void onShake(AdClickInfo clickInfo);

    void onSlide(View view, AdClickInfo clickInfo);
}
