// Stand-in for the CSJ ad network SDK's init config: keeps the app id, data, download network
// types and custom controller; the other settings are accepted and dropped.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private final String appId;
    volatile String data;
    private final int[] directDownloadNetworkType;
    private final TTCustomController customController;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        data = builder.data;
        directDownloadNetworkType = builder.directDownloadNetworkType;
        customController = builder.customController;
    }

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    public int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public TTCustomController getCustomController() {
        return customController;
    }

    public static final class Builder {
        private String appId;
        private String data;
        private int[] directDownloadNetworkType;
        private TTCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The app name is dropped in this stub, unlike the SDK's config, which keeps it and gives
         * it back through a getter.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder directDownloadNetworkType(int... directDownloadNetworkType) {
            this.directDownloadNetworkType = directDownloadNetworkType;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder customController(TTCustomController customController) {
            this.customController = customController;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
