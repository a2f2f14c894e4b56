/*
 * Starts the TTAdSdk behind the AdapterInitializer interface: it turns an AdapterInitConfig into a
 * TTAdConfig and forwards the start result to an AdapterInitCallback. The static dirichlet*
 * methods report fixed version rules, a pinned SDK version, a capability value, a page-size check
 * and the version the running SDK reports. initialize stops when a different app id is already
 * stored. It then maps the download-network bit flags to SDK codes and calls TTAdSdk.init followed
 * by TTAdSdk.start. The package-visible initSuccess flag records the outcome of the latest start
 * callback.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitializer;
import com.tapsdk.tapad.group.adapter.AdapterLocation;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJManagerHolder implements AdapterInitializer {
    private static final int MIN_SUPPORTED_SDK_INT = 24;
    public static int dirichletAdapterVersionRule() {
        return 1;
    }

    public static int dirichletPartnerVersionRule() {
        return 1;
    }

    /**
     * Returned as-is by dirichletPinnedPartnerVersion, while dirichletActualPartnerVersion asks
     * the running SDK for its version.
     */
    private static final String SUPPORTED_CSJ_VERSION = "7.6.1.2";

    public static String dirichletPinnedPartnerVersion() {
        return SUPPORTED_CSJ_VERSION;
    }

    public static String dirichletActualPartnerVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    public static int dirichletCapabilityMask() {
        return 63;
    }

    /**
     * Os.sysconf reports the runtime page size in bytes. A size of 16384 reports unsupported, and
     * any other size, such as 4096, reports supported.
     */
    public static boolean dirichletPlatformSupported() {
        // Check if it's 16KB page size platform
        long sysPageSize = Os.sysconf(OsConstants._SC_PAGE_SIZE);
        return sysPageSize != 16384L;
    }

    /**
     * Static, so it reflects the latest start callback across all instances; it stays false until
     * start succeeds.
     */
    static AtomicBoolean initSuccess = new AtomicBoolean(false);

    @Override
    public void initialize(Context context, AdapterInitConfig config, AdapterInitCallback callback) {
        // An empty stored app id, or one equal to the media id, lets init proceed. Any other
        // stored id fails through the callback with code -1 and the old id appended, and the SDK
        // is never initialized.
        String oldAppId = Utils.getAppId();
        // if oldAppId is empty or equals the media id, continue; otherwise, prompt to migrate
        if (!TextUtils.isEmpty(oldAppId) && !config.getMediaId().equals(oldAppId)) {
            Log.e("DirichletAD", "\u6709\u5386\u53f2\u975eDirichlet\u805a\u5408\u7a7f\u5c71\u7532appId\uff0c\u8bf7\u8fc1\u79fb");
            callback.onFailure(-1, "\u6709\u5386\u53f2\u975eDirichlet\u805a\u5408\u7a7f\u5c71\u7532appId\uff0c\u8bf7\u8fc1\u79fb, \u5386\u53f2old app_id:" + oldAppId);
            return;
        }
        // Turns config bit flags into SDK network codes, and the mapping is not positional. Bit 1
        // becomes 1, bit 2 becomes 4, bit 4 becomes 2, bit 8 becomes 3, bit 16 becomes 5 and bit
        // 32 becomes 6. Example: flags 6 (bits 2 and 4) produce [4, 2].
        List<Integer> directDownloadNetworkTypes = new ArrayList<>();
        if ((config.getDirectDownloadNetworkType() & 1) != 0) {
            directDownloadNetworkTypes.add(1);
        }
        if ((config.getDirectDownloadNetworkType() & 2) != 0) {
            directDownloadNetworkTypes.add(4);
        }
        if ((config.getDirectDownloadNetworkType() & 4) != 0) {
            directDownloadNetworkTypes.add(2);
        }
        if ((config.getDirectDownloadNetworkType() & 8) != 0) {
            directDownloadNetworkTypes.add(3);
        }
        if ((config.getDirectDownloadNetworkType() & 16) != 0) {
            directDownloadNetworkTypes.add(5);
        }
        if ((config.getDirectDownloadNetworkType() & 32) != 0) {
            directDownloadNetworkTypes.add(6);
        }
        // The array always has at least one slot; when no flag matched, that single slot is filled
        // with 4 below. Example: flags 0 or 64 yield {4}.
        int[] directDownloadNetworkType = new int[(!directDownloadNetworkTypes.isEmpty()) ? directDownloadNetworkTypes.size() : 1];
        for (int i = 0; i < directDownloadNetworkTypes.size(); i++) {
            directDownloadNetworkType[i] = directDownloadNetworkTypes.get(i);
        }
        if (directDownloadNetworkTypes.isEmpty()) {
            directDownloadNetworkType[0] = 4;
        }
        // init receives the full configuration and the custom controller; start must follow it,
        // and only start's callback reports success or failure to the caller.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(config.getMediaId())
                .appName(config.getMediaName())
                .titleBarTheme(config.getTheme())
                .allowShowNotify(config.isAllowShowNotify())
                // debug
                .debug(config.isDebug())
                .data(config.getData())
                // network types that allow direct download
                .directDownloadNetworkType(directDownloadNetworkType)
                // whether to support multi-process
                .supportMultiProcess(config.isSupportMultiProcess())
                .customController(new TTCustomController() {
                    // Each controller getter reads config when the SDK calls it, instead of
                    // copying the values when the controller is built.
                    @Override
                    public boolean isCanUseLocation() {
                        return config.isCanUseLocation();
                    }

                    @Override
                    public LocationProvider getTTLocation() {
                        // Returns null when no location is set; otherwise the provider reads
                        // latitude and longitude from the same AdapterLocation on each call.
                        final AdapterLocation location = config.getLocation();
                        return location == null ? null : new LocationProvider() {
                            @Override
                            public double getLatitude() {
                                return location.getLatitude();
                            }

                            @Override
                            public double getLongitude() {
                                return location.getLongitude();
                            }
                        };
                    }

                    /**
                     * Access to software installation list
                     */
                    @Override
                    public boolean alist() {
                        return config.isCanGetInstallList();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return config.isCanUsePhoneState();
                    }

                    @Override
                    public String getDevImei() {
                        return config.getImei();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return config.isCanUseWifiState();
                    }

                    @Override
                    public String getMacAddress() {
                        // Uses the TTCustomController default instead of a value from config.
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return config.isCanUseWriteExternal();
                    }

                    @Override
                    public String getDevOaid() {
                        return config.getOaid();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return config.isCanUseAndroidId();
                    }

                    @Override
                    public IMediationPrivacyConfig getMediationPrivacyConfig() {
                        return new MediationPrivacyConfig() {
                            @Override
                            public List<String> getCustomDevImeis() {
                                // Empty when no IMEI is configured, otherwise a one-element list.
                                List<String> customIMEIs = new ArrayList<>();
                                String imei = config.getImei();
                                if (!TextUtils.isEmpty(imei)) {
                                    customIMEIs.add(imei);
                                }
                                return customIMEIs;
                            }

                            @Override
                            public boolean isLimitPersonalAds() {
                                // Both flags come from isPersonalizedAdEnabled, so they are always
                                // opposite: enabling personalized ads turns limiting off and
                                // programmatic recommendation on.
                                return !config.isPersonalizedAdEnabled();
                            }

                            @Override
                            public boolean isProgrammaticRecommend() {
                                return config.isPersonalizedAdEnabled();
                            }

                        };
                    }

                    @Override
                    public String getAndroidId() {

                        // Uses the TTCustomController default instead of a value from config.
                        return super.getAndroidId();
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return config.isCanUseRecordAudio();
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        // mcod is always "0"; motion_info is "1" only when shaking is enabled.
                        HashMap<String, Object> privacyConfig = new HashMap<>();
                        privacyConfig.put("mcod", "0");
                        privacyConfig.put("motion_info", config.isEnableShake() ? "1" : "0");

                        return privacyConfig;
                    }
                })
                .build());
        // success and fail both overwrite initSuccess before notifying the callback, so a later
        // start result replaces an earlier one.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                initSuccess.set(true);
                callback.onSuccess();
            }

            @Override
            public void fail(int code, String message) {
                initSuccess.set(false);
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void updateGlobalSettings(AdapterInitConfig config, String key, String value) {
        // Sends a TTAdConfig that carries only config.getData to TTAdSdk.updateAdConfig.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(config.getData())
                .build());
    }
}
