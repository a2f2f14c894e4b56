// Stand-in for the ad SDK's interstitial ad: made from its load request and only held by this project.
package com.tapsdk.tapad;

public class TapInterstitialAd {
    private final AdRequest request;

    public TapInterstitialAd(final AdRequest request) {
        this.request = request;
    }
}
