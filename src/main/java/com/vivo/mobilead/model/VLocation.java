/*
 * Holds one longitude and latitude pair, fixed at construction.
 */
package com.vivo.mobilead.model;

/**
 * A device location as the SDK reports it.
 */
public class VLocation {
    private final double longitude;
    private final double latitude;

    public VLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /** "longitude*latitude". */
    public String getLocationInfo() {
        // Plain double concatenation with longitude first: 116.4 and 39.9 give "116.4*39.9", and
        // 120 gives "120.0".
        return longitude + "*" + latitude;
    }
}
