// Stand-in for the sign-in SDK's entry point: checks the client options it is given and answers
// the registered init callbacks on the main looper so the plugin can run.
package com.taptap.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TapTapSdk {
    /** Code given to onInitFail when the client id or token is missing. */
    private static final int MISSING_CLIENT = -1;

    // Iteration runs over a snapshot copy, so callbacks may remove themselves while answered.
    private static final List<TapInitCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private TapTapSdk() {}

    public static void addInitCallback(TapInitCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void removeInitCallback(TapInitCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static void init(Context context, TapTapSdkOptions options, TapTapComplianceOptions complianceOptions) {
        boolean valid = options != null && !isBlank(options.clientId) && !isBlank(options.clientToken);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TapInitCallback callback : CALLBACKS) {
                if (valid) {
                    callback.onInitSuccess();
                } else {
                    callback.onInitFail(MISSING_CLIENT, "client id and client token are required");
                }
            }
        });
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
