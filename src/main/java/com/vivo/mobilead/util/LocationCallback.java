/*
 * Called once per LocationHelper request, on the requesting thread.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.model.VLocation;

/**
 * Receives the result of a location request; the location is null when none is known.
 */
public interface LocationCallback {
    void onLocationResult(VLocation location);
}
