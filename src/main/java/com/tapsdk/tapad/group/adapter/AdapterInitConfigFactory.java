/*
 * Builds AdapterInitConfig instances from the SDK's DirichletAdConfig and JSON projections, either
 * with fixed local defaults (direct) or with values read from an init projection
 * (fromCoreProjection). Both paths first require a custom controller and validate a publisher
 * settings projection. They then share create, which takes media name, client id, debug and shake
 * from the config and permission flags from the controller. refreshPublisherSettings later updates
 * only data and the personalized-ad flag on an existing instance, after the same validation.
 */
package com.tapsdk.tapad.group.adapter;

import android.text.TextUtils;

import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.DirichletAdLocation;
import com.tapsdk.tapad.internal.oaid.OaidHelper;
import com.tapsdk.tapad.internal.oaid.OaidValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Explicit producers for adapter initialisation facts: a call selects
 * either the direct local runtime or the Core initialisation projection.
 */
public final class AdapterInitConfigFactory {

    /**
     * Fixed values used only by direct, in place of the channel, theme and download network type
     * that fromCoreProjection reads from JSON.
     */
    private static final int DIRECT_CHANNEL = 999;
    private static final int DIRECT_TITLE_BAR_THEME = 0;
    private static final int DIRECT_DOWNLOAD_NETWORK_TYPE = 4;

    /**
     * Private so the class is used only through its static methods.
     */
    private AdapterInitConfigFactory() {
    }

    private static AdapterInitConfig create(
            DirichletAdConfig config,
            DirichletAdCustomController custom,
            String mediaId,
            String mediaKey,
            String data,
            long channel,
            boolean canUseRecordAudio,
            boolean allowShowNotify,
            boolean canUsePhoneMacAddress,
            boolean personalServerAd,
            boolean adxServerAd,
            boolean canListenForInstalls,
            boolean personalizedAdEnabled,
            int theme,
            int directDownloadNetworkType,
            boolean supportMultiProcess,
            boolean soate) {
        // Arguments are positional, and create orders its parameters differently from the
        // constructor (personalizedAdEnabled follows personalServerAd there), so a new field must
        // be placed by the constructor's order, not this method's.
        return new AdapterInitConfig(mediaId,
                config.mMediaName, mediaKey, config.mTapClientId, data, channel,
                custom.isCanUsePhoneState(),
                custom.isCanUseWifiState(),
                custom.isCanUseWriteExternal(),
                custom.alist(),
                config.mIsDebug,
                custom.isCanUseAndroidId(),
                custom.isCanUseLocation(),
                config.shakeEnabled,
                canUseRecordAudio,
                allowShowNotify,
                canUsePhoneMacAddress,
                personalServerAd,
                personalizedAdEnabled,
                adxServerAd,
                canListenForInstalls,
                theme,
                directDownloadNetworkType,
                supportMultiProcess,
                soate,
                deviceSource(custom));
    }

    private static AdapterInitConfig.DeviceSource deviceSource(
            DirichletAdCustomController custom) {
        // Each getter queries the captured controller at call time, so later changes on the
        // controller show up without rebuilding the config.
        return new AdapterInitConfig.DeviceSource() {
            @Override
            public String getImei() {
                return custom.getDevImei();
            }

            @Override
            public AdapterLocation getLocation() {
                DirichletAdLocation location = custom.getDirichletAdLocation();
                // A missing location is passed on as null instead of an AdapterLocation.
                if (location == null) return null;
                return new AdapterLocation(
                        location.latitude,
                        location.longitude,
                        location.accuracy);
            }

            @Override
            public String getOaid() {
                OaidHelper helper = OaidHelper.getInstance();
                String customOaid = OaidValidator.sanitize(custom.getDevOaid());
                // The controller's value is used only if it is non-empty after sanitize; null or
                // empty falls back to the OaidHelper singleton.
                return TextUtils.isEmpty(customOaid) ? helper.getOaid() : customOaid;
            }
        };
    }

    /** Build the sub-SDK facts for the direct local runtime. */
    public static AdapterInitConfig direct(
            DirichletAdConfig config,
            JSONObject projection) throws JSONException {
        // The controller is checked before the projection, so a null config fails with the
        // controller message even when the projection is also invalid.
        DirichletAdCustomController custom = requireController(config);
        validatePublisherProjection(projection);
        // The six true flags map in order to record audio, notifications, MAC address, personal
        // server ad, ADX server ad and install listening; multi-process support is off and soate
        // is on.
        return create(config, custom,
                String.valueOf(config.mMediaId),
                config.mMediaKey,
                projection.getString("effective_data"),
                DIRECT_CHANNEL,
                true, true, true, true, true, true,
                projection.getBoolean("is_personalized_ad_enabled"),
                DIRECT_TITLE_BAR_THEME,
                DIRECT_DOWNLOAD_NETWORK_TYPE,
                false,
                true);
    }

    /** Extract sub-SDK facts from one owner-tagged Core projection. */
    public static AdapterInitConfig fromCoreProjection(
            JSONObject init,
            DirichletAdConfig config,
            JSONObject settings) throws JSONException {
        // A missing key in init or settings makes the JSON getters throw JSONException, so nothing
        // is built from a partial projection; on this path the media key is always empty.
        if (init == null) throw new IllegalArgumentException("missing adapter init projection");
        DirichletAdCustomController custom = requireController(config);
        validatePublisherProjection(settings);
        return create(config, custom,
                init.getString("network_media_id"),
                "",
                settings.getString("effective_data"),
                init.getLong("channel"),
                init.getBoolean("is_can_user_record_audio"),
                init.getBoolean("is_allow_show_notify"),
                init.getBoolean("is_can_use_phone_mac_address"),
                init.getBoolean("is_personal_sever_ad"),
                init.getBoolean("is_adx_server_ad"),
                init.getBoolean("is_can_listening_install"),
                settings.getBoolean("is_personalized_ad_enabled"),
                init.getInt("theme"),
                init.getInt("direct_download_net_type"),
                init.getBoolean("is_support_multi_process"),
                init.getBoolean("is_soate"));
    }

    /** Update only the Core-owned publisher settings. */
    public static void refreshPublisherSettings(
            AdapterInitConfig init,
            JSONObject settings) throws JSONException {
        // A null target returns before validation, so in that case an invalid settings object is
        // ignored without error.
        if (init == null) return;
        validatePublisherProjection(settings);
        // Both values are read before refreshRuntimeSettings runs, so a missing key throws and
        // leaves the existing config unchanged.
        init.refreshRuntimeSettings(
                settings.getString("effective_data"),
                settings.getBoolean("is_personalized_ad_enabled"));
    }

    private static DirichletAdCustomController requireController(
            DirichletAdConfig config) {
        if (config == null || config.mCustomController == null) {
            throw new IllegalArgumentException("missing SDK config facts");
        }
        return config.mCustomController;
    }

    private static void validatePublisherProjection(JSONObject settings) throws JSONException {
        // The null check comes first so the later tests never dereference null; a missing
        // schema_version, owner or kind key throws JSONException rather than
        // IllegalArgumentException, and any other schema version, for example 2, is rejected.
        if (settings == null
                || settings.getInt("schema_version") != 1
                || !"shared_rust".equals(settings.getString("owner"))
                || !"publisher_settings".equals(settings.getString("kind"))) {
            throw new IllegalArgumentException("invalid publisher settings projection");
        }
    }
}
