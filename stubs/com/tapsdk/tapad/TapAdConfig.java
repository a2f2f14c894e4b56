// Stand-in for the ad SDK's init config: keeps the media id and key that TapAdSdk checks; the
// other settings are accepted and dropped.
package com.tapsdk.tapad;

public class TapAdConfig {
    private final long mediaId;
    private final String mediaKey;

    private TapAdConfig(final Builder builder) {
        mediaId = builder.mediaId;
        mediaKey = builder.mediaKey;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public static class Builder {
        private long mediaId;
        private String mediaKey;

        public Builder withMediaId(final long mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder withMediaKey(final String mediaKey) {
            this.mediaKey = mediaKey;
            return this;
        }

        public Builder withMediaName(final String mediaName) {
            return this;
        }

        public Builder enableDebug(final boolean debug) {
            return this;
        }

        public Builder withMediaVersion(final String mediaVersion) {
            return this;
        }

        public Builder withGameChannel(final String gameChannel) {
            return this;
        }

        public Builder withTapClientId(final String tapClientId) {
            return this;
        }

        public Builder withCustomController(final TapAdCustomController controller) {
            return this;
        }

        public Builder withAggregationChannel(final String aggregationChannel) {
            return this;
        }

        public Builder withData(final String data) {
            return this;
        }

        public Builder shakeEnabled(final boolean enabled) {
            return this;
        }

        public TapAdConfig build() {
            return new TapAdConfig(this);
        }
    }
}
