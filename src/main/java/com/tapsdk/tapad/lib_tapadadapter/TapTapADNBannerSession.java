/*
 * Wraps one loaded TapBannerAd as an AdapterBannerSession and holds it for the session's lifetime.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;

final class TapTapADNBannerSession implements AdapterBannerSession {

    private final TapBannerAd bannerAd;

    TapTapADNBannerSession(TapBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }
}
