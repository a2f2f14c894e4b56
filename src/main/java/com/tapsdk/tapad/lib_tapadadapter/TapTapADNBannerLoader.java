/*
 * Loads one TapTap banner ad for a mediation request and returns it as a single-element session
 * list. It gets the TapAdNative for this context from TapTapADNManagerHolder and builds an
 * AdRequest from the placement ID, mina ID and query. It then maps the SDK listener's error and
 * load events onto the adapter callback.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.group.adapter.AdapterBannerLoader;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;

import java.util.Collections;

public final class TapTapADNBannerLoader implements AdapterBannerLoader {

    @Override
    public void load(Context context, AdapterLoadRequest request, AdapterLoadCallback<AdapterBannerSession> callback) {
        TapAdNative tapAdNative = TapTapADNManagerHolder.getOrCreateAdNative(context);
        // A missing native is reported as failure 9999 before any request is built.
        if (tapAdNative == null) {
            callback.onFailure(9999, "tapAdNative is null");
            return;
        }

        // Long.parseLong throws on a non-numeric placement ID, and that exception leaves load
        // without calling the callback.
        AdRequest adRequest = new AdRequest.Builder().withSpaceId(Long.parseLong(request.getPlacementId()))
                .withMinaId(request.getMinaId())
                .withQuery(request.getQuery())
                .build();
        tapAdNative.loadBannerAd(adRequest, new TapAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onBannerAdLoad(TapBannerAd bannerAd) {
                // A null ad becomes failure -1, so onSuccess only ever receives a non-null
                // session.
                if (bannerAd == null) {
                    callback.onFailure(-1, "bannerAd is null");
                    return;
                }
                callback.onSuccess(Collections.singletonList(new TapTapADNBannerSession(bannerAd)));
            }
        });
    }
}
