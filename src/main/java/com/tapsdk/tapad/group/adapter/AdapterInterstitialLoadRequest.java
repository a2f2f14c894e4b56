/*
 * Wraps a shared AdapterLoadRequest so interstitial loaders take their own request type, while
 * reading the placement, size and query from getCommon.
 */
package com.tapsdk.tapad.group.adapter;

/** An interstitial load request; the placement facts are in its common part. */
public final class AdapterInterstitialLoadRequest {

    private final AdapterLoadRequest common;

    public AdapterInterstitialLoadRequest(AdapterLoadRequest common) {
        this.common = common;
    }

    public AdapterLoadRequest getCommon() {
        return common;
    }
}
