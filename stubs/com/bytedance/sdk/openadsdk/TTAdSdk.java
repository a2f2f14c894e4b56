// Stand-in for the CSJ ad network SDK's entry point: keeps the config the adapter initializes it
// with and reports start success only when that config carries an app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** Code given to Callback.fail when start runs without an app id. */
    private static final int MISSING_APP_ID = 4000;

    private static final AdManager AD_MANAGER = new AdManager();
    private static volatile TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    /** The SDK's manager; holds the app id given to init in a field of its own. */
    public static final class AdManager {
        private static final String SDK_VERSION = "7.6.1.2";

        private volatile String appId;

        private AdManager() {}

        public String getSDKVersion() {
            return SDK_VERSION;
        }
    }

    private TTAdSdk() {}

    /**
     * The context is ignored in this stub, whereas the SDK's own init uses it to set itself up.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        AD_MANAGER.appId = adConfig == null ? null : adConfig.getAppId();
    }

    public static void start(Callback callback) {
        TTAdConfig current = config;
        String appId = current == null ? null : current.getAppId();
        if (appId == null || appId.trim().isEmpty()) {
            callback.fail(MISSING_APP_ID, "init was not given an app id");
        } else {
            callback.success();
        }
    }

    /** Takes the data of the given config into the one kept from init. */
    public static void updateAdConfig(TTAdConfig adConfig) {
        TTAdConfig current = config;
        if (current != null && adConfig != null) {
            current.data = adConfig.getData();
        }
    }

    public static AdManager getAdManager() {
        return AD_MANAGER;
    }

    /** The config kept from init, or null before init. */
    public static TTAdConfig getConfig() {
        return config;
    }
}
