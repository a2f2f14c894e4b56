/*
 * Initializes the TapTap ad SDK from the mediation config, and keeps one TapAdNative per Context
 * for the loaders to share. The instances live in a WeakHashMap keyed by context. An
 * application-wide activity lifecycle callback, registered once, removes and disposes an
 * activity's instance when that activity is destroyed. Each getOrCreateAdNative call also sweeps
 * out entries whose Activity reports isDestroyed. Registration happens on whichever comes first:
 * initialize or a getOrCreateAdNative call with a usable context.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitializer;
import com.tapsdk.tapad.group.adapter.AdapterLocation;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class TapTapADNManagerHolder implements AdapterInitializer {

    /**
     * The keys are weak, so a context that nothing else references can drop out. Inside this class
     * every read or write synchronizes on the map itself.
     */
    public static WeakHashMap<Context, TapAdNative> tapAdNativeMap = new WeakHashMap<>();
    /**
     * The flag is volatile so it can be read without a lock as a fast path. It is then checked
     * again under the class lock so the callback is registered at most once.
     */
    private static volatile boolean activityCleanupRegistered = false;

    public static void requestPermissionIfNecessary(Context context) {
        TapAdManager.get().requestPermissionIfNecessary(context, true);
    }

    @Override
    public void initialize(Context context, final AdapterInitConfig adapterConfig, AdapterInitCallback callback) {
        // Cleanup is registered before SDK init, so instances created later are already covered.
        ensureActivityCleanupRegistered(context);
        // Long.parseLong throws on a non-numeric media ID before onSuccess is reached, so the
        // callback is not called in that case.
        TapAdSdk.init(context, new TapAdConfig.Builder().withMediaId(Long.parseLong(adapterConfig.getMediaId()))
                .withMediaName(adapterConfig.getMediaName())
                .withMediaKey(adapterConfig.getMediaKey())
                .enableDebug(adapterConfig.isDebug())
                .withMediaVersion("1")
                .withGameChannel("")
                .withTapClientId(adapterConfig.getTapClientId())
                .withCustomController(new TapAdCustomController() {
                    @Override
                    public boolean alist() {
                        return adapterConfig.isCanGetInstallList();
                    }

                    @Override
                    public String getDevImei() {
                        return adapterConfig.getImei();
                    }

                    @Override
                    public String getDevOaid() {
                        return adapterConfig.getOaid();
                    }

                    @Override
                    public TapAdLocation getTapAdLocation() {
                        AdapterLocation location = adapterConfig.getLocation();
                        // A config without a location gives the SDK null rather than a
                        // TapAdLocation.
                        if (location == null) {
                            return null;
                        }
                        return new TapAdLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return adapterConfig.isCanUseAndroidId();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return adapterConfig.isCanUseLocation();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return adapterConfig.isCanUsePhoneState();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return adapterConfig.isCanUseWifiState();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return adapterConfig.isCanUseWriteExternal();
                    }

                })
                .withAggregationChannel("dirichlet")
                .withData(adapterConfig.getData())
                .shakeEnabled(adapterConfig.isEnableShake())
                .build());
        // Success is reported as soon as TapAdSdk.init returns. This method never reports failure;
        // an exception from init propagates to the caller instead.
        callback.onSuccess();
    }

    @Override
    public void updateGlobalSettings(AdapterInitConfig adapterConfig, String key, String value) {
        // The adapterConfig argument is ignored, and only the key and value are forwarded.
        TapAdSdk.putMediaGlobalSettings(key, value);
    }

    private static void ensureActivityCleanupRegistered(Context context) {
        // A null context, or one whose application context is not an Application, leaves the flag
        // false. A later call with a usable context then tries the registration again.
        if (activityCleanupRegistered || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application)) {
            return;
        }
        synchronized (TapTapADNManagerHolder.class) {
            if (activityCleanupRegistered) {
                return;
            }
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Removes and disposes the instance cached for the destroyed activity, if
                    // there is one.
                    releaseAdNative(activity);
                }
            });
            activityCleanupRegistered = true;
        }
    }

    public static TapAdNative getOrCreateAdNative(Context context) {
        // Null is returned here, and each loader turns it into failure 9999.
        if (context == null) {
            return null;
        }
        ensureActivityCleanupRegistered(context);
        synchronized (tapAdNativeMap) {
            // The sweep runs before the lookup. If a destroyed Activity is passed in, its old
            // entry is disposed and a fresh instance is created and cached, which lasts until the
            // next sweep.
            releaseDestroyedActivitiesLocked();
            TapAdNative tapAdNative = tapAdNativeMap.get(context);
            if (tapAdNative == null) {
                // Lookup uses the Context's equals and hashCode, so each distinct Activity gets
                // its own instance.
                tapAdNative = TapAdManager.get().createAdNative(context);
                tapAdNativeMap.put(context, tapAdNative);
            }
            return tapAdNative;
        }
    }

    private static void releaseAdNative(Context context) {
        if (context == null) {
            return;
        }
        TapAdNative tapAdNative;
        synchronized (tapAdNativeMap) {
            // The entry is removed under the lock but disposed after the lock is released, so
            // dispose never runs while the map is held.
            tapAdNative = tapAdNativeMap.remove(context);
        }
        disposeAdNative(tapAdNative);
    }

    /**
     * The caller must hold tapAdNativeMap's lock. Only Activity keys are checked, so Application
     * or other contexts stay until their weak key is cleared.
     */
    private static void releaseDestroyedActivitiesLocked() {
        Iterator<Map.Entry<Context, TapAdNative>> iterator = tapAdNativeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Context, TapAdNative> entry = iterator.next();
            Context stored = entry.getKey();
            boolean shouldRemove = false;
            if (stored instanceof Activity) {
                if (((Activity) stored).isDestroyed()) {
                    shouldRemove = true;
                }
            }
            if (shouldRemove) {
                TapAdNative nativeInstance = entry.getValue();
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // direct map removal would cause mid-iteration. Disposal here runs while the lock
                // is held.
                iterator.remove();
                disposeAdNative(nativeInstance);
            }
        }
    }

    /**
     * A null instance is ignored, and any Throwable from dispose is swallowed so that a failing
     * instance cannot stop the sweep loop or the lifecycle callback.
     */
    private static void disposeAdNative(TapAdNative nativeInstance) {
        if (nativeInstance == null) {
            return;
        }
        try {
            nativeInstance.dispose();
        } catch (Throwable ignored) {
        }
    }

    /*dirichlet-adapter-meta-start*/
        public static String dirichletPinnedPartnerVersion(){
            return "5.2.1.9";
        }

        public static String dirichletActualPartnerVersion(){
            return "5.2.1.9";
        }

        public static int dirichletPartnerVersionRule(){
            return 1;
        }

        public static int dirichletAdapterVersionRule(){
            return 1;
        }

        public static int dirichletCapabilityMask(){
            return 63;
        }

        public static boolean dirichletPlatformSupported(){
            return true;
        }
    /*dirichlet-adapter-meta-end*/
}
