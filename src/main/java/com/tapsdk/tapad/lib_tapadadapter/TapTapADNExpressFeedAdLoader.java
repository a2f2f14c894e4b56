/*
 * Loads TapTap express feed ads and wraps each one in a session sized to the request's accepted
 * width and height. The per-context TapAdNative comes from TapTapADNManagerHolder, and the
 * AdRequest carries the placement ID, query and mina ID. SDK errors pass straight to the callback.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedLoader;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;

import java.util.ArrayList;
import java.util.List;

public final class TapTapADNExpressFeedAdLoader implements AdapterExpressFeedLoader {

    @Override
    public void load(Context context, final AdapterLoadRequest request, final AdapterLoadCallback<AdapterExpressFeedSession> callback) {
        TapAdNative tapAdNative = TapTapADNManagerHolder.getOrCreateAdNative(context);
        // A missing native is reported as failure 9999, and no SDK call is made.
        if (tapAdNative == null) {
            callback.onFailure(9999, "tapAdNative is null");
            return;
        }

        // A non-numeric placement ID makes parseLong throw before the load starts, so the callback
        // is never invoked.
        AdRequest adRequest = new AdRequest.Builder().withSpaceId(Long.parseLong(request.getPlacementId()))
                .withQuery(request.getQuery())
                .withMinaId(request.getMinaId())
                .build();
        tapAdNative.loadExpressFeedAd(adRequest, new TapAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TapFeedAd> list) {
                List<AdapterExpressFeedSession> result = new ArrayList<>();
                // A null list and null entries are skipped rather than reported as errors. For
                // example, a list of [ad, null] gives one session, and a null list gives onSuccess
                // with an empty list.
                if (list != null) {
                    for (TapFeedAd feedAd : list) {
                        if (feedAd != null) {
                            // Every session receives the same accepted pixel size taken from the
                            // request.
                            result.add(new TapTapADNExpressFeedSession(feedAd, request.getAcceptedWidthPx(), request.getAcceptedHeightPx()));
                        }
                    }
                }
                callback.onSuccess(result);
            }
        });

    }
}
