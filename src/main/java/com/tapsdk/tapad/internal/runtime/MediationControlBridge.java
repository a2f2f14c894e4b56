/*
 * Funnels candidate facts into the runtime queue, so logging happens off the caller's thread and
 * in submission order.
 */
package com.tapsdk.tapad.internal.runtime;

import android.util.Log;

import java.util.Map;

public final class MediationControlBridge {
    private static final String TAG = "DirichletAD";

    private MediationControlBridge() {
    }

    /** Hands a candidate fact to the runtime, which logs it on its own queue. */
    public static void submitCandidateFact(int eventCode, Map<String, Object> facts) {
        // The lambda captures the map itself, so changes the caller makes before the task runs
        // show up in the log.
        DirichletRuntime.getInstance().runOnRuntimeQueue(
                () -> Log.i(TAG, "candidate fact " + eventCode + ": " + facts));
    }
}
