// Stand-in for the compliance SDK: starts a play session for a signed-in open id and answers the
// registered callback with 500 (play allowed) on the main looper.
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class TapTapCompliance {
    /** Code answered when a session is started. */
    private static final int PLAY_ALLOWED = 500;

    private static volatile ComplianceCallback callback;
    // Bumped by every startup and exit, so an answer from an ended session is dropped.
    private static final AtomicInteger SESSION = new AtomicInteger();

    @FunctionalInterface
    public interface ComplianceCallback {
        void onComplianceResult(int code, Map<String, Object> extras);
    }

    private TapTapCompliance() {}

    public static void registerComplianceCallback(ComplianceCallback complianceCallback) {
        callback = complianceCallback;
    }

    /**
     * This stub skips the age and identity checks that the compliance SDK runs and always answers
     * play allowed for the newest session.
     */
    public static void startup(Activity activity, String openId) {
        int session = SESSION.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(() -> {
            ComplianceCallback target = callback;
            if (session != SESSION.get() || target == null) return;

            target.onComplianceResult(PLAY_ALLOWED, new HashMap<>());
        });
    }

    public static void exit() {
        SESSION.incrementAndGet();
    }
}
