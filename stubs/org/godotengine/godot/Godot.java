// Stand-in for the Godot engine's main object: just the activity it runs in, for this project's
// plugins under Robolectric.
package org.godotengine.godot;

import android.app.Activity;

public class Godot {
    private final Activity activity;

    public Godot(final Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
