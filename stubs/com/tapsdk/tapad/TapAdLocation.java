// Stand-in for the ad SDK's device location value.
package com.tapsdk.tapad;

public record TapAdLocation(double latitude, double longitude, double accuracy) {
}
