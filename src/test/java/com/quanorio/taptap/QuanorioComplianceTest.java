/*
 * Tests the compliance plugin, reusing SettingsActivity and the assets helper from the ads test to
 * swap the client settings file. Only the first argument of each compliance_result emission is
 * kept, so a run compares as a list of codes. check also asks can_play.
 */
package com.quanorio.taptap;

import static org.junit.Assert.*;

import android.os.Looper;

import com.quanorio.PluginHostExample;
import com.quanorio.ads.QuanorioRewardAdsTest;
import com.taptap.sdk.login.TapTapLogin;

import java.util.ArrayList;
import java.util.List;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class QuanorioComplianceTest {
    QuanorioRewardAdsTest.SettingsActivity activity;
    GodotPlugin plugin;
    List<Object> events = new ArrayList<>();

    @Before public void setUp() throws Exception {
        activity = Robolectric.buildActivity(QuanorioRewardAdsTest.SettingsActivity.class).setup().get();
        plugin = PluginHostExample.loadPlugin(new Godot(activity), "QuanorioCompliance");
        plugin.connectSignal("compliance_result", args -> events.add(args[0]));
    }

    Object call(String method) throws Exception {
        return PluginHostExample.call(plugin, method);
    }

    void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    void check(String expected, boolean canPlay) throws Exception {
        assertEquals(expected, events.toString());
        assertEquals(canPlay, call("can_play"));
    }

    @Test public void beginAllowsPlay() throws Exception {
        call("begin");
        idle();
        // -1 is emitted at once on begin and 500 after the looper runs, and play is then allowed.
        check("[-1, 500]", true);
    }

    @Test public void resumeRechecksUntilClosedOrDestroyed() throws Exception {
        call("begin");
        idle();
        // Pausing withdraws permission without emitting anything; resume checks again and emits -1
        // then 500.
        plugin.onMainPause();
        check("[-1, 500]", false);
        plugin.onMainResume();
        idle();
        check("[-1, 500, -1, 500]", true);
        call("close_session");
        // After close_session, pause and resume neither check again nor allow play, and after
        // destroy begin emits nothing at all.
        plugin.onMainPause();
        plugin.onMainResume();
        idle();
        check("[-1, 500, -1, 500]", false);
        plugin.onMainDestroy();
        call("begin");
        idle();
        check("[-1, 500, -1, 500]", false);
    }

    @Test public void answerWhilePausedWaitsForResume() throws Exception {
        call("begin");
        // The result due while paused is not emitted; resume emits -1 and then a single 500.
        plugin.onMainPause();
        idle();
        check("[-1]", false);
        plugin.onMainResume();
        idle();
        check("[-1, -1, 500]", true);
    }

    @Test public void blankOrMissingClientSettingsFail() throws Exception {
        // A blank client_token and a missing file both give -1 and then -10 at once, without
        // running the looper.
        activity.assets = QuanorioRewardAdsTest.assets("taptap-client.properties", "client_id=i\nclient_token= ");
        call("begin");
        activity.assets = QuanorioRewardAdsTest.assets("other", "");
        call("begin");
        check("[-1, -10, -1, -10]", false);
    }

    @Test public void laterBeginReusesAccountAndCloseSilencesResults() throws Exception {
        call("begin");
        idle();
        // After logout, the second begin's result is silenced by close_session, so only its -1
        // appears.
        TapTapLogin.logout();
        call("begin");
        call("close_session");
        idle();
        check("[-1, 500, -1]", false);
        // The account signed in during the silenced begin is kept, so the third begin reuses it
        // and the open id stays the same.
        String id = TapTapLogin.getCurrentTapAccount().getOpenId();
        call("begin");
        idle();
        check("[-1, 500, -1, -1, 500]", true);
        assertEquals(id, TapTapLogin.getCurrentTapAccount().getOpenId());
    }
}
