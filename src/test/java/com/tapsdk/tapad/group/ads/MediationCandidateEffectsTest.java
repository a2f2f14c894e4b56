/*
 * Checks that MediationCandidateEffects reports auction outcomes to a candidate ad and logs them
 * as facts. The effects run first on the DirichletRuntime queue and then call the ad on the main
 * looper. The tests therefore drain the runtime queue, idle the main looper, and read the logged
 * event codes back from ShadowLog under the DirichletAD tag. statusFacts is checked on its own for
 * which keys it adds.
 */
package com.tapsdk.tapad.group.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.internal.runtime.DirichletRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediationCandidateEffectsTest {
    private final MediationCandidateEffects effects = new MediationCandidateEffects();

    /**
     * Records each provider callback together with the thread it ran on. The three prices are
     * distinct so the tests can tell them apart: innerLoss reports 30, while innerWin reports 20
     * and 25.
     */
    static class Ad extends DirichletAd {
        final List<String> calls = new ArrayList<>();

        Ad(String trackId) {
            super(trackId, 30, 20, 25);
        }

        private void record(String call) {
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " bg"));
        }

        @Override
        public void innerWin(long secondPrice, long originalPrice, String winBidder) {
            record("win " + secondPrice + " " + originalPrice + " " + winBidder);
        }

        @Override
        public void innerLoss(long firstPrice, String lossReason, String winBidder) {
            record("loss " + firstPrice + " " + lossReason + " " + winBidder);
        }

        @Override
        public void destroy() {
        }
    }

    /**
     * Posts a countdown to the runtime queue and waits up to five seconds for it, as a barrier
     * behind the work the effects queued earlier; a timeout fails the test.
     */
    private static void awaitRuntime() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        DirichletRuntime.getInstance().runOnRuntimeQueue(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    /** Event codes of the facts logged for this track id, in order. */
    private static List<String> codes(String trackId) throws InterruptedException {
        // Drains the runtime queue first so that facts logged from it are present.
        awaitRuntime();
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DirichletAD")) {
            if (item.msg.contains("ad_track_id=" + trackId)) {
                // Assumes each message starts with a fixed 15-character prefix followed by the
                // code and a colon; a message with no colon would make indexOf return -1 and
                // substring throw.
                codes.add(item.msg.substring(15, item.msg.indexOf(':')));
            }
        }
        return codes;
    }

    /**
     * Once the runtime queue and the main looper have run, the ad hears the loss on the main
     * thread with its own first price, and two facts are logged in order.
     */
    @Test
    public void innerLossTellsProviderItsLoss() throws Exception {
        Ad ad = new Ad("mce-loss");
        effects.innerLoss(ad, "price", AdNetworkType.GDT);
        awaitRuntime();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loss 30 price GDT main"), ad.calls);
        assertEquals(List.of("9", "24"), codes("mce-loss"));
    }

    /**
     * Only the first billing claim reaches the provider, though three facts are still logged. The
     * call is deferred to the main looper, so nothing is recorded until the looper is idled.
     */
    @Test
    public void providerHearsOnlyFirstBillingClaim() throws Exception {
        Ad ad = new Ad("mce-once");
        effects.innerWin(ad, AdNetworkType.CSJ);
        effects.mediaLoss(ad, 40, "outbid", "GDT");
        awaitRuntime();
        assertEquals(List.of(), ad.calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("win 20 25 CSJ main"), ad.calls);
        assertEquals(List.of("14", "32", "24"), codes("mce-once"));
    }

    @Test
    public void statusFactsCarryErrorActivityViewAndSplashTelemetry() {
        Ad ad = new Ad("mce-facts");
        // With code 0 and an empty message, only the track id is reported.
        assertEquals(Map.of("ad_track_id", "mce-facts"),
                MediationCandidateEffects.statusFacts(ad, 0, "", null, null));
        Map<String, Object> facts = MediationCandidateEffects.statusFacts(ad, 0, "boom", null, null);
        assertEquals(Map.of("ad_track_id", "mce-facts", "error_msg", "boom", "error_msg_hash", "boom".hashCode()), facts);
        // A non-zero code adds error_code; a null message still adds an error_msg key but no hash.
        facts = MediationCandidateEffects.statusFacts(ad, 7, null, null, null);
        assertEquals(7, facts.get("error_code"));
        assertTrue(facts.containsKey("error_msg"));
        assertFalse(facts.containsKey("error_msg_hash"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        // Width and height come from the measured sizes, so the view only needs measuring and not
        // a layout pass.
        view.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20, MeasureSpec.EXACTLY));
        MediationNativeSplashSession splash = new MediationNativeSplashSession("mce-splash", 1, 2, 3);
        // The activity adds its class name, and a splash session adds splash_view_shown, which
        // stays false until the view is placed in the activity.
        facts = MediationCandidateEffects.statusFacts(splash, 0, "", activity, view);
        assertEquals(Map.of("ad_track_id", "mce-splash", "activity_name", Activity.class.getName(),
                "width", 30, "height", 20, "splash_view_shown", false), facts);
        // After a loss, the session's bid result appears as a nested map with is_win false and the
        // loss details; setContentView turns splash_view_shown true.
        splash.innerLoss(9, "late", "CSJ");
        activity.setContentView(view);
        facts = MediationCandidateEffects.statusFacts(splash, 0, "", null, view);
        assertEquals(Map.of("is_win", false, "first_price", 9L, "loss_reason", "late", "win_bidder", "CSJ"), facts.get("bid_result"));
        assertEquals(true, facts.get("splash_view_shown"));
    }
}
