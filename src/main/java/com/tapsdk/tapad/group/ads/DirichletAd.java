/*
 * Base of a mediated ad: it stores the track id and three scheduler prices fixed at construction.
 * Subclasses decide how to react when the ad wins or loses a bid and when it is destroyed.
 */
package com.tapsdk.tapad.group.ads;

/** A mediated ad that a candidate stands for, with the prices the scheduler gave it. */
public abstract class DirichletAd {
    private final String trackId;
    private final long schedulerFirstPrice;
    private final long schedulerSecondPrice;
    private final long schedulerOriginalPrice;

    protected DirichletAd(String trackId, long schedulerFirstPrice, long schedulerSecondPrice, long schedulerOriginalPrice) {
        this.trackId = trackId;
        this.schedulerFirstPrice = schedulerFirstPrice;
        this.schedulerSecondPrice = schedulerSecondPrice;
        this.schedulerOriginalPrice = schedulerOriginalPrice;
    }

    public String getTrackId() {
        return trackId;
    }

    public long schedulerFirstPrice() {
        return schedulerFirstPrice;
    }

    public long schedulerSecondPrice() {
        return schedulerSecondPrice;
    }

    public long schedulerOriginalPrice() {
        return schedulerOriginalPrice;
    }

    /**
     * Called with the price details of a won bid; MediationNativeSplashSession only records them.
     */
    public abstract void innerWin(long secondPrice, long originalPrice, String winBidder);

    /**
     * Called when the bid is lost, with the winning first price, a reason and the name of the
     * winner.
     */
    public abstract void innerLoss(long firstPrice, String lossReason, String winBidder);

    public abstract void destroy();
}
