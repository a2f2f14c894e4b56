// Stand-in for the ad SDK's entry point: keeps the last init config and the global settings.
package com.tapsdk.tapad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class TapAdSdk {
    private static final Map<String, String> GLOBAL_SETTINGS = new HashMap<>();
    private static TapAdConfig config;

    private TapAdSdk() {
    }

    public static synchronized void init(final Context context, final TapAdConfig adConfig) {
        config = adConfig;
    }

    /** True while the last init was given a media id above 0 and a non-blank media key. */
    public static synchronized boolean isInitialized() {
        return config != null && config.getMediaId() > 0
                && config.getMediaKey() != null && !config.getMediaKey().isBlank();
    }

    public static synchronized void putMediaGlobalSettings(final String key, final String value) {
        GLOBAL_SETTINGS.put(key, value);
    }
}
