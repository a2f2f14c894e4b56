// Stand-in for the sign-in SDK's init callback: told whether TapTapSdk.init succeeded.
package com.taptap.sdk.initializer.api;

public interface TapInitCallback {
    void onInitSuccess();

    void onInitFail(int code, String message);
}
