// Stand-in for the sign-in SDK's login entry point: signs in local accounts so the plugin can run.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.UUID;

public final class TapTapLogin {
    private static volatile TapTapAccount current;

    private TapTapLogin() {}

    /** Signs in a new account with an open id of its own and answers onSuccess on the main looper. */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        // No sign-in screen opens in this stub, unlike the SDK, and the scopes and activity are
        // ignored.
        TapTapAccount account = new TapTapAccount(UUID.randomUUID().toString());
        current = account;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(account));
    }

    /** The signed-in account, or null after logout or before any login. */
    public static TapTapAccount getCurrentTapAccount() {
        return current;
    }

    public static void logout() {
        current = null;
    }
}
