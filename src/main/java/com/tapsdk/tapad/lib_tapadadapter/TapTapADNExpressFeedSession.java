/*
 * Binds a loaded TapFeedAd to the pixel width and height it was loaded for, typed as an express
 * feed session.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.adapter.AdapterExpressFeedSession;

final class TapTapADNExpressFeedSession implements AdapterExpressFeedSession {

    private final TapFeedAd feedAd;
    /**
     * Both sizes are in pixels and fixed at construction.
     */
    private final int widthPx;
    private final int heightPx;

    TapTapADNExpressFeedSession(TapFeedAd feedAd, int widthPx, int heightPx) {
        this.feedAd = feedAd;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }
}
