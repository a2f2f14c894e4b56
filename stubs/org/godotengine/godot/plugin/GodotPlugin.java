// Stand-in for the Godot engine's plugin base class: just enough for this project's plugins to
// run under Robolectric.
package org.godotengine.godot.plugin;

import android.app.Activity;

import org.godotengine.godot.Godot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public abstract class GodotPlugin {
    private final Godot godot;
    private final Map<String, List<Consumer<Object[]>>> listeners = new HashMap<>();

    public GodotPlugin(final Godot godot) {
        this.godot = godot;
    }

    public abstract String getPluginName();

    public Set<SignalInfo> getPluginSignals() {
        return Collections.emptySet();
    }

    public Activity getActivity() {
        return godot.getActivity();
    }

    public void runOnUiThread(final Runnable action) {
        getActivity().runOnUiThread(action);
    }

    /** Stands in for a script connecting a callable to one of this plugin's signals. */
    public void connectSignal(final String signalName, final Consumer<Object[]> callable) {
        listeners.computeIfAbsent(signalName, name -> new ArrayList<>()).add(callable);
    }

    /**
     * Delivers args to every callable connected to signalName, but only when getPluginSignals()
     * declares that signal and args match its parameter types in count and type.
     */
    protected void emitSignal(final String signalName, final Object... args) {
        // An undeclared signal or mismatched args is dropped silently here, whereas Godot's plugin
        // class logs a warning instead.
        for (final SignalInfo signal : getPluginSignals()) {
            if (signal.getName().equals(signalName) && matches(signal.getParamTypes(), args)) {
                for (final Consumer<Object[]> callable
                        : listeners.getOrDefault(signalName, Collections.emptyList())) {
                    callable.accept(args);
                }
                return;
            }
        }
    }

    private static boolean matches(final Class<?>[] types, final Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (!types[i].isInstance(args[i])) return false;
        }
        return true;
    }

    public void onMainPause() {
    }

    public void onMainResume() {
    }

    public void onMainDestroy() {
    }
}
