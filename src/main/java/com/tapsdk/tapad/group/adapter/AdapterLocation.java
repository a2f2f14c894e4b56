/*
 * Immutable latitude, longitude and accuracy triple with final fields, unlike DirichletAdLocation,
 * whose public fields can change after construction.
 */
package com.tapsdk.tapad.group.adapter;

/** A device location handed to network adapters. */
public final class AdapterLocation {

    private final double latitude;
    private final double longitude;
    /**
     * No unit or range check is applied to accuracy here.
     */
    private final double accuracy;

    public AdapterLocation(double latitude, double longitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }
}
