/*
 * Holds one loaded TapInterstitialAd and hands it to the mediation layer only as the interstitial
 * session type.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialSession;

final class TapTapADNInterstitialSession implements AdapterInterstitialSession {

    private final TapInterstitialAd interstitialAd;

    TapTapADNInterstitialSession(TapInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }
}
