/*
 * Records the latest bid outcome as a map, plus a destroyed flag, and copies that outcome into
 * telemetry facts on demand. innerWin and innerLoss each build a fresh map and swap it in whole,
 * so a reader never sees a half-filled result. Whichever of the two is called last replaces the
 * earlier outcome.
 */
package com.tapsdk.tapad.group.ads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** The mediated ad of a native splash: keeps its bid result and whether it was destroyed. */
public class MediationNativeSplashSession extends DirichletAd {
    /**
     * Volatile so a reader on another thread sees the newest whole map; it stays null until a win
     * or loss arrives.
     */
    private volatile Map<String, Object> bidResult;
    private volatile boolean destroyed;

    public MediationNativeSplashSession(String trackId, long schedulerFirstPrice, long schedulerSecondPrice, long schedulerOriginalPrice) {
        super(trackId, schedulerFirstPrice, schedulerSecondPrice, schedulerOriginalPrice);
    }

    @Override
    public void innerWin(long secondPrice, long originalPrice, String winBidder) {
        Map<String, Object> result = new HashMap<>();
        result.put("is_win", true);
        result.put("second_price", secondPrice);
        result.put("original_price", originalPrice);
        result.put("win_bidder", winBidder);
        bidResult = result;
    }

    @Override
    public void innerLoss(long firstPrice, String lossReason, String winBidder) {
        Map<String, Object> result = new HashMap<>();
        result.put("is_win", false);
        result.put("first_price", firstPrice);
        result.put("loss_reason", lossReason);
        result.put("win_bidder", winBidder);
        bidResult = result;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    public void addTelemetryFacts(Map<String, Object> facts, View view) {
        // Read once into a local so the null check and the put use the same map, even if innerWin
        // or innerLoss swaps it in between.
        Map<String, Object> result = bidResult;
        if (result != null) {
            facts.put("bid_result", result);
        }
        // A null view counts as not shown.
        facts.put("splash_view_shown", view != null && view.isShown());
    }

    public void addCoreTriggerFact(Map<String, Object> facts, int trigger) {
        facts.put("trigger", trigger);
    }
}
