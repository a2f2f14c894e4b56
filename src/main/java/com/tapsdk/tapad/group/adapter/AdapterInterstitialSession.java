package com.tapsdk.tapad.group.adapter;

/** Marker for a loaded interstitial ad session. */
public interface AdapterInterstitialSession {
}
