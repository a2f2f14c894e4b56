// Stand-in for the ad SDK's manager: hands out ad loaders.
package com.tapsdk.tapad;

import android.content.Context;

public final class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();

    private TapAdManager() {
    }

    public static TapAdManager get() {
        return INSTANCE;
    }

    public TapAdNative createAdNative(final Context context) {
        return new TapAdNative();
    }

    /** Would show the device permission dialog; there is none here. */
    public void requestPermissionIfNecessary(final Context context, final boolean request) {
    }
}
