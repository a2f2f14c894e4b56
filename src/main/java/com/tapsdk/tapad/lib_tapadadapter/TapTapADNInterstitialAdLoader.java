/*
 * Loads one TapTap interstitial ad and returns it as a single-element session list. Unlike the
 * other loaders, this one receives an interstitial-specific request and takes the placement ID,
 * mina ID and query from the common request it wraps. The TapAdNative comes from
 * TapTapADNManagerHolder's per-context cache.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoader;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;

import java.util.Collections;

public final class TapTapADNInterstitialAdLoader implements AdapterInterstitialLoader {
    @Override
    public void load(Context context, AdapterInterstitialLoadRequest request, AdapterLoadCallback<AdapterInterstitialSession> callback) {
        TapAdNative tapAdNative = TapTapADNManagerHolder.getOrCreateAdNative(context);
        // A missing native is reported as failure 9999, and the common request is never read.
        if (tapAdNative == null) {
            callback.onFailure(9999, "tapAdNative is null");
            return;
        }
        // All the AdRequest fields come from this shared part of the interstitial request.
        AdapterLoadRequest requestCommon = request.getCommon();
        // Long.parseLong throws on a non-numeric placement ID, and load then ends without calling
        // the callback.
        AdRequest adRequest = new AdRequest.Builder().withSpaceId(Long.parseLong(requestCommon.getPlacementId()))
                .withMinaId(requestCommon.getMinaId())
                .withQuery(requestCommon.getQuery())
                .build();
        tapAdNative.loadInterstitialAd(adRequest, new TapAdNative.InterstitialAdListener() {
            @Override
            public void onError(int code, String message) {
                // SDK error codes and messages are forwarded unchanged.
                callback.onFailure(code, message);
            }

            @Override
            public void onInterstitialAdLoad(TapInterstitialAd interstitialAd) {
                // The loaded ad is wrapped as it is.
                callback.onSuccess(Collections.singletonList(new TapTapADNInterstitialSession(interstitialAd)));
            }
        });
    }
}
