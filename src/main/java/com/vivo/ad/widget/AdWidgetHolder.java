/*
 * Wraps an AnimationWidget as an IActionView so the app can get it through getView and add it to
 * its layout.
 */
package com.vivo.ad.widget;

import android.view.View;

import com.vivo.ad.view.IActionView;

/**
 * The action widget handed to the app to place in its container.
 */
public class AdWidgetHolder implements IActionView {
    private final AnimationWidget widget;

    public AdWidgetHolder(AnimationWidget widget) {
        this.widget = widget;
    }

    public View getView() {
        return widget;
    }
}
