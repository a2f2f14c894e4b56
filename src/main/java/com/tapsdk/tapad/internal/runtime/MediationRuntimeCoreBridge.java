/*
 * Remembers, for the life of the process, every track id granted a billing claim. A concurrent set
 * keeps parallel claims correct.
 */
package com.tapsdk.tapad.internal.runtime;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MediationRuntimeCoreBridge {
    private static final Set<String> claimedTrackIds = ConcurrentHashMap.newKeySet();

    private MediationRuntimeCoreBridge() {
    }

    /**
     * Grants only the first claim for a track id, so a provider hears of its win or loss once.
     * A null or empty track id is always refused.
     */
    public static boolean claimProviderBilling(String trackId, boolean willHandleDisplayReport, boolean isWin) {
        if (trackId == null || trackId.isEmpty()) {
            return false;
        }
        // Set.add returns false for a repeat, so two threads claiming one id get only one true;
        // the two flag arguments do not affect the answer.
        return claimedTrackIds.add(trackId);
    }
}
