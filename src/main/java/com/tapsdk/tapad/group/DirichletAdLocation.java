/*
 * The constructor sets mutable public fields once, and nothing here checks coordinate ranges or
 * the accuracy value.
 */
package com.tapsdk.tapad.group;

/** A device location supplied by the app. */
public class DirichletAdLocation {
    public double latitude;
    public double longitude;
    public double accuracy;

    public DirichletAdLocation(double latitude, double longitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
