// Stand-in for the ad SDK's load request: keeps the space id and the reward it promises.
package com.tapsdk.tapad;

public class AdRequest {
    private final long spaceId;
    private final String rewardName;
    private final int rewardAmount;

    private AdRequest(final Builder builder) {
        spaceId = builder.spaceId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder {
        private long spaceId;
        private String rewardName;
        private int rewardAmount;

        public Builder withSpaceId(final long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder withRewardName(final String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder withRewardAmount(final int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        /**
         * In this stub the mina id is ignored and never reaches the built request, while the ad
         * SDK's builder keeps it for the load.
         */
        public Builder withMinaId(final String minaId) {
            return this;
        }

        /**
         * The query is ignored here too, unlike in the ad SDK's builder.
         */
        public Builder withQuery(final String query) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
