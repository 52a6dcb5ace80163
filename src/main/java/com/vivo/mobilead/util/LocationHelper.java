/*
 * Picks the newest last known fix among enabled providers without asking for a fresh one, and
 * always calls the callback exactly once, on the caller's thread.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.vivo.mobilead.model.VLocation;

/**
 * Reads the device's last known location from the platform's location providers.
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** Hands the newest last known location of any provider, or null, to the callback. */
    public void requestLocation(Context context, LocationCallback callback) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Newest by fix time: a fix with time 5000 beats one with 3000; equal times keep
                // the first found.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (Exception e) {
            // A missing location permission raises SecurityException; it is logged and the best
            // fix found so far, possibly null, is still passed on.
            VADLog.w("LocationHelper", "requestLocation", e);
        }
        // Only longitude and latitude are kept, and VLocation takes longitude first.
        callback.onLocationResult(best == null ? null : new VLocation(best.getLongitude(), best.getLatitude()));
    }
}
