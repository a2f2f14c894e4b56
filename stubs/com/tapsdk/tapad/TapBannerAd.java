// Stand-in for the ad SDK's banner ad: made from its load request and only held by this project.
package com.tapsdk.tapad;

public class TapBannerAd {
    private final AdRequest request;

    public TapBannerAd(final AdRequest request) {
        this.request = request;
    }
}
