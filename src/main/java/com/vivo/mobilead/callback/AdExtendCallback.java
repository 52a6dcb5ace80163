/*
 * Implementations get one SourceLoadResult per call through a single method.
 */
package com.vivo.mobilead.callback;

import com.vivo.mobilead.util.SourceLoadResult;

/**
 * Receives each source's load result while sources compete for one ad slot.
 */
public interface AdExtendCallback {
    void onResult(SourceLoadResult result);
}
