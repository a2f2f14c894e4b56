// Stand-in for the sign-in SDK's account: a signed-in local account known by its open id.
package com.taptap.sdk.login;

public final class TapTapAccount {
    private final String openId;

    TapTapAccount(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
