/*
 * Checks how AdapterInitConfigFactory turns a DirichletAdConfig plus a publisher-settings JSON
 * into an AdapterInitConfig, either directly or from a core init projection. It also checks how
 * refreshPublisherSettings later swaps only the settings-derived fields. The settings must carry
 * schema_version 1, owner shared_rust and kind publisher_settings, or every entry point throws.
 * The OAID is resolved on each getOaid call through the custom controller, with OaidHelper as the
 * fallback.
 */
package com.tapsdk.tapad.group.adapter;

import static org.junit.Assert.*;

import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.DirichletAdLocation;
import com.tapsdk.tapad.internal.oaid.OaidHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterInitConfigFactoryTest {
    /**
     * The controller reads this on every getDevOaid call, so the OAID test can change it after the
     * config is built and see getOaid follow.
     */
    private String oaid;

    /**
     * Each call returns a fresh config with media id 42 and a controller supplying IMEI, OAID and
     * a location; the direct test reads the location's second value back as the longitude.
     */
    private DirichletAdConfig config() {
        DirichletAdConfig c = new DirichletAdConfig();
        c.mMediaId = 42;
        c.mMediaKey = "key";
        c.mCustomController = new DirichletAdCustomController() {
            @Override
            public String getDevImei() {
                return "imei";
            }

            @Override
            public String getDevOaid() {
                return oaid;
            }

            @Override
            public DirichletAdLocation getDirichletAdLocation() {
                return new DirichletAdLocation(1.5, 2.5, 3);
            }
        };
        return c;
    }

    /**
     * A valid settings envelope; only effective_data and the personalization flag vary between
     * tests.
     */
    private static JSONObject settings(String data, boolean personalized) throws Exception {
        return new JSONObject().put("schema_version", 1).put("owner", "shared_rust")
                .put("kind", "publisher_settings").put("effective_data", data)
                .put("is_personalized_ad_enabled", personalized);
    }

    /**
     * The int media id comes back as the string "42" and the key is kept, while channel 999 and
     * download net type 4 come from the factory rather than the config.
     */
    @Test
    public void directBuildsFactsFromConfigAndProjection() throws Exception {
        AdapterInitConfig c = AdapterInitConfigFactory.direct(config(), settings("d", true));
        assertEquals("42", c.getMediaId());
        assertEquals("key", c.getMediaKey());
        assertEquals("d", c.getData());
        assertEquals(999, c.getChannel());
        assertEquals(4, c.getDirectDownloadNetworkType());
        assertTrue(c.isPersonalServerAd());
        assertEquals("imei", c.getImei());
        assertEquals(2.5, c.getLocation().getLongitude(), 0);
    }

    /**
     * The projection's keys override the config: the media id comes from network_media_id and the
     * media key is empty, yet personalization still follows the settings rather than
     * is_personal_sever_ad.
     */
    @Test
    public void fromCoreProjectionReadsInitKeysAndRefreshKeepsThem() throws Exception {
        JSONObject init = new JSONObject().put("network_media_id", "77").put("channel", 5)
                .put("is_can_user_record_audio", true).put("is_allow_show_notify", false)
                .put("is_can_use_phone_mac_address", true).put("is_personal_sever_ad", false)
                .put("is_adx_server_ad", true).put("is_can_listening_install", true)
                .put("theme", 1).put("direct_download_net_type", 3)
                .put("is_support_multi_process", true).put("is_soate", false);
        AdapterInitConfig c = AdapterInitConfigFactory.fromCoreProjection(init, config(), settings("d", true));
        assertEquals("77", c.getMediaId());
        assertEquals("", c.getMediaKey());
        assertEquals(5, c.getChannel());
        assertEquals(3, c.getDirectDownloadNetworkType());
        assertTrue(c.isCanUseRecordAudio() && c.isAdxServerAd() && c.isSupportMultiProcess());
        assertFalse(c.isAllowShowNotify() || c.isSoate() || c.isPersonalServerAd());
        assertTrue(c.isPersonalizedAdEnabled());

        // Refresh replaces the data and the personalization flag in place and leaves init facts
        // such as the media id untouched; a null config is ignored without throwing.
        AdapterInitConfigFactory.refreshPublisherSettings(c, settings("e", false));
        assertEquals("e", c.getData());
        assertFalse(c.isPersonalizedAdEnabled());
        assertEquals("77", c.getMediaId());
        AdapterInitConfigFactory.refreshPublisherSettings(null, settings("e", false));
    }

    /**
     * A null envelope, schema_version 2, another owner or another kind is each refused by all
     * three entry points.
     */
    @Test
    public void wrongSchemaOwnerOrKindIsRefused() throws Exception {
        AdapterInitConfig c = AdapterInitConfigFactory.direct(config(), settings("d", true));
        for (JSONObject bad : new JSONObject[] {null, settings("x", false).put("schema_version", 2),
                settings("x", false).put("owner", "java"), settings("x", false).put("kind", "init")}) {
            assertThrows(IllegalArgumentException.class, () -> AdapterInitConfigFactory.direct(config(), bad));
            assertThrows(IllegalArgumentException.class,
                    () -> AdapterInitConfigFactory.fromCoreProjection(new JSONObject(), config(), bad));
            assertThrows(IllegalArgumentException.class,
                    () -> AdapterInitConfigFactory.refreshPublisherSettings(c, bad));
        }
        // The refused refreshes left the earlier data in place.
        assertEquals("d", c.getData());
        // A config with no fields set is refused even when the settings are valid.
        assertThrows(IllegalArgumentException.class,
                () -> AdapterInitConfigFactory.direct(new DirichletAdConfig(), settings("d", true)));
    }

    @Test
    public void customOaidWinsUnlessBlankOrZeros() throws Exception {
        // OaidHelper is a singleton, so this fallback value outlives this test.
        OaidHelper.getInstance().setOaid("helper");
        AdapterInitConfig c = AdapterInitConfigFactory.direct(config(), settings("d", true));
        // A custom OAID is trimmed; one made only of zeros and dashes, or a null one, yields the
        // helper's value instead.
        oaid = " abc ";
        assertEquals("abc", c.getOaid());
        oaid = "0000-0000";
        assertEquals("helper", c.getOaid());
        oaid = null;
        assertEquals("helper", c.getOaid());
        // A config from minimal reports no OAID even though the helper holds one.
        assertNull(AdapterInitConfig.minimal("1", "n", false).getOaid());
    }
}
