// Stand-in for the CSJ ad network SDK's location source, supplied by the app's controller.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
