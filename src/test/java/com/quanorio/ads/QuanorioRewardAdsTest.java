/*
 * Tests the reward ads plugin against settings files swapped in per test. SettingsActivity returns
 * an AssetManager built from a temporary zip. Each signal emission is stored as a list, so a whole
 * run of events compares as one string. Tests queue calls, idle the main looper, and then match
 * the events against strings built from SESSION.
 */
package com.quanorio.ads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Looper;

import com.quanorio.PluginHostExample;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class QuanorioRewardAdsTest {
    /**
     * Lets a test replace the assets the plugin reads; while assets is null, the activity's real
     * assets are used.
     */
    public static class SettingsActivity extends Activity {
        public AssetManager assets;

        @Override public AssetManager getAssets() {
            return assets != null ? assets : super.getAssets();
        }
    }

    /** Assets holding only file under assets/ with text. */
    public static AssetManager assets(String file, String text) throws Exception {
        // The zip has an APK's assets layout, so ApkAssets can load it and the AssetManager serves
        // the file as an asset.
        File zip = File.createTempFile("set", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/" + file));
            out.write(text.getBytes());
        }
        return new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(zip.getPath())).build();
    }

    static final String SETTINGS = "media_id=1\nmedia_name=m\nmedia_key=k\nspace_id=2\n";
    /**
     * Each event is [id, state, code], and %1$d puts the same id into all five. For example,
     * session(3) gives [3, loading, 0] through [3, closed, 0].
     */
    static final String SESSION = "[%1$d, loading, 0], [%1$d, shown, 0], [%1$d, reward, 0], [%1$d, verifying, 0], [%1$d, closed, 0]";
    SettingsActivity activity;
    GodotPlugin plugin;
    List<Object> events = new ArrayList<>();

    @Before public void setUp() throws Exception {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        plugin = PluginHostExample.loadPlugin(new Godot(activity), "QuanorioRewardAds");
        plugin.connectSignal("reward_ad_event", args -> events.add(Arrays.asList(args)));
    }

    Object call(String method, Object... args) throws Exception {
        return PluginHostExample.call(plugin, method, args);
    }

    void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    void assertEvents(String... runs) {
        assertEquals("[" + String.join(", ", runs) + "]", events.toString());
    }

    String session(int id) {
        return String.format(SESSION, id);
    }

    @Test public void configurationChecks() throws Exception {
        // Before any override, the activity's own assets decide, and both checks pass.
        assertEquals(true, call("is_configured"));
        assertEquals(true, call("is_coins_configured"));
        activity.assets = assets("dirichlet.properties", SETTINGS);
        assertEquals(true, call("is_configured"));
        assertEquals(false, call("is_coins_configured"));
        // Blanking media_key to a space fails both checks even though coins_space_id is now
        // present, so a blank value counts as missing.
        activity.assets = assets("dirichlet.properties", SETTINGS.replace("k\n", " \n") + "coins_space_id=3");
        assertEquals(false, call("is_configured"));
        assertEquals(false, call("is_coins_configured"));
        // A file under another name counts as having no settings.
        activity.assets = assets("other", SETTINGS);
        assertEquals(false, call("is_configured"));
    }

    @Test public void rewardAndCoinsSessionsReportEachStep() throws Exception {
        call("show_reward", 1);
        idle();
        call("show_coins", 2);
        idle();
        assertEvents(session(1), session(2));
    }

    @Test public void secondShowWhileOneRunsIsBusy() throws Exception {
        // The second show arrives before the looper runs, while session 1 is still loading. It
        // gets busy with -2, and session 1 goes on to close.
        call("show_reward", 1);
        call("show_coins", 2);
        idle();
        assertEvents("[1, loading, 0], [2, busy, -2], [1, shown, 0], [1, reward, 0], [1, verifying, 0], [1, closed, 0]");
    }

    @Test public void pauseGatesAndDestroyEndsSessions() throws Exception {
        // Case 1 is shown while paused and fails at once with -3. Case 2 starts loading, and a
        // pause before the looper runs ends it with -14. Case 3 runs to the end after resume. Case
        // 4 stops after loading once destroy comes, and case 5 after destroy emits nothing.
        plugin.onMainPause();
        call("show_reward", 1);
        plugin.onMainResume();
        call("show_reward", 2);
        plugin.onMainPause();
        idle();
        plugin.onMainResume();
        call("show_reward", 3);
        idle();
        call("show_reward", 4);
        plugin.onMainDestroy();
        idle();
        call("show_reward", 5);
        idle();
        assertEvents("[1, failed, -3], [2, loading, 0], [2, failed, -14]", session(3), "[4, loading, 0]");
    }

    @Test public void missingSettingsAreNotConfigured() throws Exception {
        // An empty media_name, a wrongly named file, and coins without coins_space_id each fail at
        // once with -10. After them, show_reward with full settings runs through every step.
        activity.assets = assets("dirichlet.properties", SETTINGS.replace("=m", "="));
        call("show_reward", 1);
        activity.assets = assets("other", SETTINGS);
        call("show_reward", 2);
        activity.assets = assets("dirichlet.properties", SETTINGS);
        call("show_coins", 3);
        call("show_reward", 4);
        idle();
        assertEvents("[1, failed, -10], [2, failed, -10], [3, failed, -10]", session(4));
    }
}
