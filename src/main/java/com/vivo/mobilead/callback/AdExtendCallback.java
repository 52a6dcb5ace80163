package com.vivo.mobilead.callback;

import com.vivo.mobilead.util.AdError2;

/**
 * Receives each source's load result while sources compete for one ad slot.
 */
public interface AdExtendCallback {
    void onError(AdError2 result);
}
