package com.vivo.ad.view;

import android.view.View;

/**
 * A slide or shake action view that the app places in its native ad container.
 */
public interface IActionView {
    View getView();
}
