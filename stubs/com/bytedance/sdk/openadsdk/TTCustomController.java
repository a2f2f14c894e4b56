// Stand-in for the CSJ ad network SDK's privacy controller: the app answers what the SDK may use.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;

import java.util.Map;

public abstract class TTCustomController {
    public abstract boolean isCanUseLocation();

    public abstract LocationProvider getTTLocation();

    /** Whether the installed-app list may be read. */
    public abstract boolean alist();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract boolean isCanUseWifiState();

    /** No MAC address unless the app supplies one. */
    public String getMacAddress() {
        return null;
    }

    public abstract boolean isCanUseWriteExternal();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();

    public abstract IMediationPrivacyConfig getMediationPrivacyConfig();

    /** No Android id unless the app supplies one. */
    public String getAndroidId() {
        return null;
    }

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract Map<String, Object> userPrivacyConfig();
}
