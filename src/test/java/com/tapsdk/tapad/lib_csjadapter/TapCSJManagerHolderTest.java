/*
 * Checks how TapCSJManagerHolder starts the CSJ SDK (TTAdSdk) from an AdapterInitConfig. It covers
 * the app id it passes, the failure codes it reports, how the download network mask becomes the
 * SDK's list, and how later setting changes reach the running SDK. TTAdSdk is re-initialized with
 * an empty config before each start, except where an already stored app id is under test.
 */
package com.tapsdk.tapad.lib_csjadapter;

import static org.junit.Assert.*;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapCSJManagerHolderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Uses the positional constructor; only the media id, the download mask and the personalized
     * flag vary.
     */
    private static AdapterInitConfig cfg(String id, int mask, boolean personalized) {
        return new AdapterInitConfig(id, "n", "", "", "d", 0, false, false, false, false, false,
                false, false, false, false, false, false, false, personalized, false, false,
                0, mask, false, false, null);
    }

    /** Initializes with a fresh SDK unless keepSdk; returns "ok" or the failure code. */
    private String init(AdapterInitConfig c, boolean keepSdk) {
        // Resetting the SDK first stops a previous test's config from counting as a stored app id.
        if (!keepSdk) TTAdSdk.init(app, new TTAdConfig.Builder().build());
        // The result is read as soon as initialize returns, so this relies on the callback firing
        // synchronously; otherwise it returns null.
        String[] out = {null};
        new TapCSJManagerHolder().initialize(app, c, new AdapterInitCallback() {
            @Override
            public void onSuccess() {
                out[0] = "ok";
            }

            @Override
            public void onFailure(int code, String message) {
                out[0] = String.valueOf(code);
            }
        });
        return out[0];
    }

    @Test
    public void initializeStartsSdkAndUpdatesData() {
        AdapterInitConfig c = cfg("5001", 0, true);
        assertEquals("ok", init(c, false));
        assertEquals("5001", TTAdSdk.getConfig().getAppId());
        // The refreshed data reaches the SDK config through updateGlobalSettings.
        c.refreshRuntimeSettings("d2", true);
        new TapCSJManagerHolder().updateGlobalSettings(c, "k", "v");
        assertEquals("d2", TTAdSdk.getConfig().getData());
        assertEquals(TapCSJManagerHolder.dirichletPinnedPartnerVersion(),
                TapCSJManagerHolder.dirichletActualPartnerVersion());
    }

    @Test
    public void storedAppIdMustMatch() {
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("111").data("old").build());
        TTAdConfig kept = TTAdSdk.getConfig();
        // An SDK already holding app id 111 refuses 222 with code -1 and keeps its config object;
        // a matching id succeeds and installs a new config.
        assertEquals("-1", init(cfg("222", 0, true), true));
        assertSame(kept, TTAdSdk.getConfig());
        assertEquals("ok", init(cfg("111", 0, true), true));
        assertNotSame(kept, TTAdSdk.getConfig());
    }

    @Test
    public void startFailureReachesCallback() {
        // An empty app id makes the start fail, and that failure arrives as code 4000.
        assertEquals("4000", init(cfg("", 0, true), false));
    }

    @Test
    public void downloadNetworkMaskMapped() {
        // Mask 3 maps to {1, 4} and mask 60 to {2, 3, 5, 6}, while an empty mask falls back to
        // {4}.
        init(cfg("1", 3, true), false);
        assertArrayEquals(new int[] {1, 4}, TTAdSdk.getConfig().getDirectDownloadNetworkType());
        init(cfg("1", 60, true), false);
        assertArrayEquals(new int[] {2, 3, 5, 6}, TTAdSdk.getConfig().getDirectDownloadNetworkType());
        init(cfg("1", 0, true), false);
        assertArrayEquals(new int[] {4}, TTAdSdk.getConfig().getDirectDownloadNetworkType());
    }

    @Test
    public void privacyConfigFollowsPersonalizedFlag() {
        AdapterInitConfig c = cfg("1", 0, true);
        init(c, false);
        // The privacy config is read live: refreshing the personalized flag flips the same
        // object's answers without re-initializing.
        IMediationPrivacyConfig p = TTAdSdk.getConfig().getCustomController().getMediationPrivacyConfig();
        assertTrue(p.isProgrammaticRecommend());
        assertFalse(p.isLimitPersonalAds());
        c.refreshRuntimeSettings("d", false);
        assertFalse(p.isProgrammaticRecommend());
        assertTrue(p.isLimitPersonalAds());
    }
}
