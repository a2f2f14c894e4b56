// Stand-in for the ad SDK's feed ad: made from its load request and only held by this project.
package com.tapsdk.tapad;

public class TapFeedAd {
    private final AdRequest request;

    public TapFeedAd(final AdRequest request) {
        this.request = request;
    }
}
