/*
 * Runs the ad-mediation adapters and the native-library helpers end to end under Robolectric and
 * prints what each call returns instead of asserting it. One init config, built from a media
 * config plus a publisher-settings JSON, feeds both adapter managers. One load request then goes
 * to the four TapTap ADN loaders, whose callbacks run only once the main looper is idled. The GDT
 * bid maps, the shared player pool, APK library extraction and the accelerometer sampler follow as
 * separate calls, though sampling needs SdkEnvironment set up first.
 */
package com.tapsdk.tapad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.os.Looper;

import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitConfigFactory;
import com.tapsdk.tapad.group.adapter.AdapterInterstitialLoadRequest;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;
import com.tapsdk.tapad.internal.video.MediaPlayerPool;
import com.tapsdk.tapad.lib_csjadapter.TapCSJManagerHolder;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;
import com.tapsdk.tapad.lib_tapadadapter.TapTapADNBannerLoader;
import com.tapsdk.tapad.lib_tapadadapter.TapTapADNExpressFeedAdLoader;
import com.tapsdk.tapad.lib_tapadadapter.TapTapADNInterstitialAdLoader;
import com.tapsdk.tapad.lib_tapadadapter.TapTapADNManagerHolder;
import com.tapsdk.tapad.lib_tapadadapter.TapTapADNNativeFeedAdLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ms.bz.bd.c.nativelib.AccelerometerSampler;
import ms.bz.bd.c.nativelib.LoaderLogger;
import ms.bz.bd.c.nativelib.NativeLibExtractor;
import ms.bz.bd.c.nativelib.SdkEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the caller of the ad-mediation and native-library parts and prints what each call gives.
 * Run: mvn -q test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * Success prints a fixed line, and failure prints the code and message exactly as given.
     */
    private static AdapterInitCallback initCallback(String adapter) {
        return new AdapterInitCallback() {
            @Override public void onSuccess() {
                System.out.println(adapter + " init: success");
            }

            @Override public void onFailure(int code, String message) {
                System.out.println(adapter + " init: failure " + code + " " + message);
            }
        };
    }

    /**
     * Generic so one helper serves every loader's session type; success prints only the count, so
     * an empty list prints 0 session(s).
     */
    private static <T> AdapterLoadCallback<T> loadCallback(String loader) {
        return new AdapterLoadCallback<T>() {
            @Override public void onSuccess(List<T> sessions) {
                System.out.println(loader + ": " + sessions.size() + " session(s)");
            }

            @Override public void onFailure(int code, String message) {
                System.out.println(loader + ": failure " + code + " " + message);
            }
        };
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = activity.getApplicationContext();

        DirichletAdConfig config = new DirichletAdConfig();
        config.mMediaId = 1000001;
        config.mMediaName = "Example";
        config.mMediaKey = "example-media-key";
        config.mTapClientId = "example-client";
        config.mCustomController = new DirichletAdCustomController() {
            @Override public String getDevOaid() {
                return "00000000-0000-0000-0000-000000000000";
            }
        };
        // The factory throws IllegalArgumentException unless schema_version, owner and kind hold
        // these values; effective_data becomes the config's data and is_personalized_ad_enabled
        // its personalization flag.
        JSONObject settings = new JSONObject()
                .put("schema_version", 1).put("owner", "shared_rust").put("kind", "publisher_settings")
                .put("effective_data", "[]").put("is_personalized_ad_enabled", true);
        // On the direct path the factory sets channel and download network type itself, to 999 and
        // 4 as the factory test asserts.
        AdapterInitConfig init = AdapterInitConfigFactory.direct(config, settings);
        System.out.println("init facts: media " + init.getMediaId() + ", channel " + init.getChannel()
                + ", download net type " + init.getDirectDownloadNetworkType()
                + ", oaid " + init.getOaid() + ", personal server ad " + init.isPersonalServerAd());

        new TapTapADNManagerHolder().initialize(activity, init, initCallback("TapTap ADN"));
        new TapCSJManagerHolder().initialize(app, init, initCallback("CSJ"));
        System.out.println("CSJ version " + TapCSJManagerHolder.dirichletActualPartnerVersion());

        // One request serves all four loaders; in the TapTap ADN test a space id of 0 makes every
        // loader fail, while 5 yields one session each.
        AdapterLoadRequest request = new AdapterLoadRequest("2000001", "", "", 640, 360);
        new TapTapADNBannerLoader().load(activity, request, loadCallback("banner"));
        new TapTapADNExpressFeedAdLoader().load(activity, request, loadCallback("express feed"));
        new TapTapADNInterstitialAdLoader().load(activity,
                new AdapterInterstitialLoadRequest(request), loadCallback("interstitial"));
        new TapTapADNNativeFeedAdLoader().load(activity, request, loadCallback("native feed"));
        // Without idling, the callbacks the loaders post to the main looper would not run and no
        // load results would print.
        shadowOf(Looper.getMainLooper()).idle();

        // getWinMap stores its second argument as expectCostPrice and its first as
        // highestLossPrice, so this prints 120 and 100; the loss map gets winPrice 150, lossReason
        // outbid and adnId 1, because the bidder is exactly GDT.
        System.out.println("GDT win map " + Utils.getWinMap(100, 120));
        System.out.println("GDT loss map " + Utils.getLossMap(150, "outbid", "GDT"));

        MediaPlayerPool pool = MediaPlayerPool.getInstance();
        MediaPlayer first = pool.acquire();
        pool.acquire();
        // The pool is a process-wide singleton; from an empty pool, releasing the first player
        // leaves one available and one active.
        pool.release(first);
        System.out.println("player pool " + pool.getStats());

        // A throwaway zip laid out like an APK, holding a single four-byte library entry under
        // arm64-v8a.
        File apk = File.createTempFile("example", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libexample.so"));
            zip.write(new byte[] {0x7f, 'E', 'L', 'F'});
            zip.closeEntry();
        }
        // The real ApplicationInfo is copied so that only the copy's sourceDir points at the temp
        // zip; the wrapper below hands that copy to the extractor.
        ApplicationInfo info = new ApplicationInfo(app.getApplicationInfo());
        info.sourceDir = apk.getPath();
        File target = File.createTempFile("libexample", ".so");
        // ABIs are tried in the order given, so x86_64 finds nothing and arm64-v8a supplies the
        // entry, leaving four bytes in the target.
        new NativeLibExtractor().extractNativeLib(new ContextWrapper(app) {
            @Override public ApplicationInfo getApplicationInfo() {
                return info;
            }
        }, new String[] {"x86_64", "arm64-v8a"}, "libexample.so", target, new LoaderLogger());
        System.out.println("extracted libexample.so: " + target.length() + " bytes");

        // Must come before sample, which otherwise returns null, as the native-lib test shows.
        SdkEnvironment.setUp(app);
        System.out.println("accelerometer " + AccelerometerSampler.getInstance(app).sample());
    }
}
