// Stand-in for the ad SDK's privacy controller: the app overrides what the SDK may use; by default
// everything is allowed and no device data is supplied.
package com.tapsdk.tapad;

public class TapAdCustomController {
    public boolean alist() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public TapAdLocation getTapAdLocation() {
        return null;
    }
}
