/*
 * Drives both plugins under Robolectric. Posted work sits on the paused main looper until
 * runLooper idles it, so each step that posts work is followed by runLooper to print its results
 * before the next call.
 */
package com.quanorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.UsedByGodot;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Godot engine's part for both plugins: loads each one the manifest registers, connects
 * its signal, makes a game script's calls and forwards the activity's pause, resume and destroy.
 * Run: mvn -q test -Dtest=PluginHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    /** Constructs the plugin the manifest registers under name, as the engine does. */
    public static GodotPlugin loadPlugin(Godot godot, String name) throws Exception {
        Context context = godot.getActivity();
        // Reads the plugin's class name from the manifest meta-data under a key built from name. A
        // missing entry makes the lookup or Class.forName throw.
        String className = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("org.godotengine.plugin.v2." + name);
        // The plugin class must have a public constructor that takes a Godot.
        GodotPlugin plugin = (GodotPlugin) Class.forName(className)
                .getConstructor(Godot.class).newInstance(godot);
        // Only the first declared signal is connected, and each emission is printed; a plugin with
        // no signals makes next() throw.
        plugin.connectSignal(plugin.getPluginSignals().iterator().next().getName(),
                args -> System.out.println(name + " signal " + Arrays.toString(args)));
        return plugin;
    }

    /** A script's call: the engine reaches only methods marked @UsedByGodot. */
    public static Object call(GodotPlugin plugin, String method, Object... args) throws Exception {
        // Picks the first public method with this name that carries the annotation, without
        // checking argument types. An unannotated method is skipped, so the call ends in
        // NoSuchMethodException, as it would for a script.
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UsedByGodot.class)) {
                System.out.println(plugin.getPluginName() + "." + method + Arrays.toString(args));
                Object result = m.invoke(plugin, args);
                // The result is printed only for methods that return a value.
                if (m.getReturnType() != void.class) System.out.println("  -> " + result);
                return result;
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static void runLooper() {
        // Ten seconds of fake time lets delayed callbacks fire as well as immediate posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void run() throws Exception {
        // setup takes the activity through create, start and resume before the plugins load.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Godot godot = new Godot(activity.get());
        GodotPlugin ads = loadPlugin(godot, "QuanorioRewardAds");
        GodotPlugin compliance = loadPlugin(godot, "QuanorioCompliance");

        call(ads, "is_configured");
        call(ads, "is_coins_configured");
        call(ads, "show_reward", 1);
        runLooper();
        call(ads, "show_coins", 2);
        runLooper();

        call(compliance, "begin");
        runLooper();
        call(compliance, "can_play");

        // The activity lifecycle and the plugin callbacks are driven separately, as the engine
        // forwards them. The reward shown while paused exercises the pause gate, and the checks
        // before and after resume show play being withdrawn and restored.
        activity.pause();
        ads.onMainPause();
        compliance.onMainPause();
        call(compliance, "can_play");
        call(ads, "show_reward", 3);
        activity.resume();
        ads.onMainResume();
        compliance.onMainResume();
        runLooper();
        call(compliance, "can_play");

        call(compliance, "close_session");
        runLooper();
        // The activity is torn down in lifecycle order, and then pending main-looper work is
        // allowed to finish.
        activity.pause().stop().destroy();
        ads.onMainDestroy();
        compliance.onMainDestroy();
        runLooper();
    }
}
