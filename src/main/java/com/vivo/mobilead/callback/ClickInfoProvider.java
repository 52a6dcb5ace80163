/*
 * AdBaseLayout implements this and returns null until a first touch ends.
 */
package com.vivo.mobilead.callback;

import com.vivo.mobilead.model.ViewClickInfo;

/**
 * A view that records the touch of its last click.
 */
public interface ClickInfoProvider {
    ViewClickInfo getClickInfo();
}
