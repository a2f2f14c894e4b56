/*
 * Holds a snapshot of media identity, permission flags and display settings that adapters read
 * through getters. Every field is fixed at construction except data and the personalized-ad flag,
 * which refreshRuntimeSettings may replace later. Every string given to the constructor is stored
 * as empty rather than null, so only the device-backed getters can return null. Device identifiers
 * are not stored: each getImei, getOaid or getLocation call asks the optional DeviceSource again,
 * and all three return null when no source was given.
 */
package com.tapsdk.tapad.group.adapter;

/** Core-projected facts needed to initialise network adapters. */
public final class AdapterInitConfig {

    private final String mediaId;
    private final String mediaName;
    private final String mediaKey;
    private final String tapClientId;
    /**
     * Volatile because refreshRuntimeSettings rewrites it after construction, possibly on a thread
     * other than the adapters reading it; it is never null because every write goes through safe.
     */
    private volatile String data;
    private final long channel;

    private final boolean canUsePhoneState;
    private final boolean canUseWifiState;
    private final boolean canUseWriteExternal;
    private final boolean canGetInstallList;
    private final boolean debug;
    private final boolean canUseAndroidId;
    private final boolean canUseLocation;
    private final boolean enableShake;
    private final boolean canUseRecordAudio;
    private final boolean allowShowNotify;
    private final boolean canUsePhoneMacAddress;
    private final boolean personalServerAdAllowed;
    /**
     * Mutable like data; isPersonalServerAd combines it with the fixed personalServerAdAllowed, so
     * a refresh can change that result too.
     */
    private volatile boolean personalizedAdEnabled;
    private final boolean adxServerAd;
    private final boolean canListenForInstalls;
    private final int theme;
    private final int directDownloadNetworkType;
    private final boolean supportMultiProcess;
    private final boolean soate;
    /**
     * May be null, as minimal passes it; every device getter checks for that before delegating.
     */
    private final DeviceSource deviceSource;

    public AdapterInitConfig(
            String mediaId,
            String mediaName,
            String mediaKey,
            String tapClientId,
            String data,
            long channel,
            boolean canUsePhoneState,
            boolean canUseWifiState,
            boolean canUseWriteExternal,
            boolean canGetInstallList,
            boolean debug,
            boolean canUseAndroidId,
            boolean canUseLocation,
            boolean enableShake,
            boolean canUseRecordAudio,
            boolean allowShowNotify,
            boolean canUsePhoneMacAddress,
            boolean personalServerAdAllowed,
            boolean personalizedAdEnabled,
            boolean adxServerAd,
            boolean canListenForInstalls,
            int theme,
            int directDownloadNetworkType,
            boolean supportMultiProcess,
            boolean soate,
            DeviceSource deviceSource
    ) {
        // Strings go through safe, so a null argument is stored as an empty string; for example, a
        // null mediaKey makes getMediaKey return "".
        this.mediaId = safe(mediaId);
        this.mediaName = safe(mediaName);
        this.mediaKey = safe(mediaKey);
        this.tapClientId = safe(tapClientId);
        this.data = safe(data);
        this.channel = channel;
        this.canUsePhoneState = canUsePhoneState;
        this.canUseWifiState = canUseWifiState;
        this.canUseWriteExternal = canUseWriteExternal;
        this.canGetInstallList = canGetInstallList;
        this.debug = debug;
        this.canUseAndroidId = canUseAndroidId;
        this.canUseLocation = canUseLocation;
        this.enableShake = enableShake;
        this.canUseRecordAudio = canUseRecordAudio;
        this.allowShowNotify = allowShowNotify;
        this.canUsePhoneMacAddress = canUsePhoneMacAddress;
        this.personalServerAdAllowed = personalServerAdAllowed;
        this.personalizedAdEnabled = personalizedAdEnabled;
        this.adxServerAd = adxServerAd;
        this.canListenForInstalls = canListenForInstalls;
        this.theme = theme;
        this.directDownloadNetworkType = directDownloadNetworkType;
        this.supportMultiProcess = supportMultiProcess;
        this.soate = soate;
        this.deviceSource = deviceSource;
    }

    /** Build a minimal config with every permission and feature disabled. */
    public static AdapterInitConfig minimal(String mediaId, String mediaName, boolean debug) {
        // Arguments follow the constructor order: empty key, client id and data, channel 0, every
        // boolean except debug false, theme and network type 0, and no device source, so getImei,
        // getOaid and getLocation return null.
        return new AdapterInitConfig(mediaId, mediaName, "", "", "",
                0L, false, false, false, false, debug, false, false, false,
                false, false, false, false, false, false,
                false, 0, 0, false, false, null);
    }

    /**
     * Only null is replaced; an empty or blank string is kept as given.
     */
    private static String safe(String s) {
        return s == null ? "" : s;
    }

    public long getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    public int getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public String getImei() {
        // Delegates on every call rather than caching, so the value follows whatever the source
        // reports at that moment.
        return deviceSource == null ? null : deviceSource.getImei();
    }

    public AdapterLocation getLocation() {
        return deviceSource == null ? null : deviceSource.getLocation();
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getOaid() {
        return deviceSource == null ? null : deviceSource.getOaid();
    }

    public String getTapClientId() {
        return tapClientId;
    }

    public int getTheme() {
        return theme;
    }

    /** ADX 竞价是否可用 */
    public boolean isAdxServerAd() {
        return adxServerAd;
    }

    public boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    /** 是否可以获取已安装应用列表 */
    public boolean isCanGetInstallList() {
        return canGetInstallList;
    }

    public boolean isCanListeningInstall() {
        return canListenForInstalls;
    }

    public boolean isCanUseAndroidId() {
        return canUseAndroidId;
    }

    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    public boolean isCanUsePhoneMacAddress() {
        return canUsePhoneMacAddress;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public boolean isCanUseRecordAudio() {
        return canUseRecordAudio;
    }

    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    public boolean isCanUseWriteExternal() {
        return canUseWriteExternal;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableShake() {
        return enableShake;
    }

    /**
     * True only when both flags hold: allowed true but personalizedAdEnabled refreshed to false
     * gives false; because one input is volatile, the answer can change after
     * refreshRuntimeSettings.
     */
    public boolean isPersonalServerAd() {
        return personalizedAdEnabled && personalServerAdAllowed;
    }

    public boolean isPersonalizedAdEnabled() {
        return personalizedAdEnabled;
    }

    public boolean isSoate() {
        return soate;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public void refreshRuntimeSettings(String data, boolean personalizedAdEnabled) {
        // The two fields are written as separate volatile stores, not one atomic update, so a
        // concurrent reader may see the new data together with the old flag.
        this.data = safe(data);
        this.personalizedAdEnabled = personalizedAdEnabled;
    }

    /** Supplies device identifiers on demand. */
    public interface DeviceSource {
        String getImei();

        AdapterLocation getLocation();

        String getOaid();
    }
}
