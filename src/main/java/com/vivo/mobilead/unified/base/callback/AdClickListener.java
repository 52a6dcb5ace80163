/*
 * Single-method callback that receives the clicked view and an AdClickInfo describing the click.
 */
package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;

/**
 * Told of a click on an ad's view, with where and how it was clicked.
 */
public interface AdClickListener {
    void onAdClick(View view, AdClickInfo clickInfo);
}
