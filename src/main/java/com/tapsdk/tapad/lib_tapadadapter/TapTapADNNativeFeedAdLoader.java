/*
 * Loads TapTap native feed ads and wraps each returned ad in a session that also holds the load's
 * context. The per-context TapAdNative comes from TapTapADNManagerHolder, and the AdRequest
 * carries the placement ID, mina ID and query. SDK errors pass straight to the callback.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedLoader;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;

import java.util.ArrayList;
import java.util.List;

public final class TapTapADNNativeFeedAdLoader implements AdapterNativeFeedLoader {

    @Override
    public void load(Context context, final AdapterLoadRequest request, final AdapterLoadCallback<AdapterNativeFeedSession> callback) {
        TapAdNative tapAdNative = TapTapADNManagerHolder.getOrCreateAdNative(context);
        // A missing native is reported as failure 9999 before any request is built.
        if (tapAdNative == null) {
            callback.onFailure(9999, "tapAdNative is null");
            return;
        }
        // parseLong throws on a non-numeric placement ID, and the callback is then never invoked.
        AdRequest adRequest = new AdRequest.Builder().withSpaceId(Long.parseLong(request.getPlacementId()))
                .withMinaId(request.getMinaId())
                .withQuery(request.getQuery())
                .build();
        tapAdNative.loadNativeFeedAd(adRequest, new TapAdNative.NativeFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onNativeFeedAdLoad(List<TapFeedAd> list) {
                List<AdapterNativeFeedSession> result = new ArrayList<>();
                // Every entry is wrapped as it is, with no filtering. Each session receives the
                // same context that was passed to load, which the listener captures.
                for (TapFeedAd feedAd : list) {
                    result.add(new TapTapADNNativeFeedSession(context, feedAd));
                }
                callback.onSuccess(result);
            }
        });
    }
}
