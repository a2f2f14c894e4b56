/*
 * Pairs a loaded TapFeedAd with the Context it was loaded in, typed as a native feed session for
 * the mediation layer.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.adapter.AdapterNativeFeedSession;

final class TapTapADNNativeFeedSession implements AdapterNativeFeedSession {

    private final Context context;
    private final TapFeedAd feedAd;

    TapTapADNNativeFeedSession(Context context, TapFeedAd feedAd) {
        this.context = context;
        this.feedAd = feedAd;
    }
}
