/*
 * Checks the TapTap ADN adapter: initializing TapAdSdk through TapTapADNManagerHolder, the
 * per-context TapAdNative cache and its disposal when an Activity is destroyed, and the four
 * loaders that each wrap one loaded ad as a session. Load results are posted to the main looper,
 * so the helpers idle it before reading what the callbacks collected.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.adapter.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapTapADNTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Collects results as strings so four loaders can share one list: ok plus the session count,
     * or fail.
     */
    private static <T> AdapterLoadCallback<T> collect(List<String> out) {
        return new AdapterLoadCallback<T>() {
            @Override
            public void onSuccess(List<T> sessions) {
                out.add("ok" + sessions.size());
            }

            @Override
            public void onFailure(int code, String message) {
                out.add("fail");
            }
        };
    }

    private List<String> loadAll(String spaceId) {
        List<String> out = new ArrayList<>();
        // In these tests space id 5 loads and 0 fails; the other fields stay fixed.
        AdapterLoadRequest r = new AdapterLoadRequest(spaceId, "m", "q", 300, 200);
        new TapTapADNBannerLoader().load(app, r, collect(out));
        new TapTapADNExpressFeedAdLoader().load(app, r, collect(out));
        new TapTapADNInterstitialAdLoader().load(app, new AdapterInterstitialLoadRequest(r), collect(out));
        new TapTapADNNativeFeedAdLoader().load(app, r, collect(out));
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void initializeReachesAdSdk() throws Exception {
        // The ad SDK is initialized first; the holder's initialize then reports success before
        // returning and leaves the SDK initialized.
        TapAdSdk.init(app, new TapAdConfig.Builder().build());
        DirichletAdConfig dc = new DirichletAdConfig();
        dc.mMediaId = 7;
        dc.mMediaKey = "key";
        dc.mCustomController = new DirichletAdCustomController();
        AdapterInitConfig c = AdapterInitConfigFactory.direct(dc, new JSONObject().put("schema_version", 1)
                .put("owner", "shared_rust").put("kind", "publisher_settings")
                .put("effective_data", "d").put("is_personalized_ad_enabled", true));
        List<String> out = new ArrayList<>();
        new TapTapADNManagerHolder().initialize(app, c, new AdapterInitCallback() {
            @Override
            public void onSuccess() {
                out.add("ok");
            }

            @Override
            public void onFailure(int code, String message) {
                out.add("fail");
            }
        });
        assertEquals(List.of("ok"), out);
        assertTrue(TapAdSdk.isInitialized());

        // The partner SDK version in use matches the pinned one.
        assertEquals(TapTapADNManagerHolder.dirichletPinnedPartnerVersion(),
                TapTapADNManagerHolder.dirichletActualPartnerVersion());
    }

    @Test
    public void oneAdNativePerContextDisposedWhenActivityDestroyed() throws Exception {
        // The static flag is reset by reflection so that the activity cleanup is registered again
        // in this test, whatever earlier tests left behind.
        Field f = TapTapADNManagerHolder.class.getDeclaredField("activityCleanupRegistered");
        f.setAccessible(true);
        f.set(null, false);
        ActivityController<Activity> ac = Robolectric.buildActivity(Activity.class).setup();
        // The same Activity gets the same cached instance and another context gets its own, while
        // a null context yields null.
        TapAdNative n = TapTapADNManagerHolder.getOrCreateAdNative(ac.get());
        assertSame(n, TapTapADNManagerHolder.getOrCreateAdNative(ac.get()));
        assertNotSame(n, TapTapADNManagerHolder.getOrCreateAdNative(app));
        assertNull(TapTapADNManagerHolder.getOrCreateAdNative(null));

        // Destroying the Activity disposes its cached instance, so a later banner load on it
        // reports an error.
        ac.pause().stop().destroy();
        List<String> out = new ArrayList<>();
        n.loadBannerAd(new AdRequest.Builder().withSpaceId(1).build(), new TapAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(TapBannerAd ad) {
                out.add("ok");
            }

            @Override
            public void onError(int code, String message) {
                out.add("fail");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail"), out);
    }

    @Test
    public void loadersHandOneSessionEach() {
        // Each loader reports exactly one session for a space that loads, and failure for one that
        // does not.
        assertEquals(Collections.nCopies(4, "ok1"), loadAll("5"));
    }

    @Test
    public void loadersReportFailure() {
        assertEquals(Collections.nCopies(4, "fail"), loadAll("0"));
    }
}
