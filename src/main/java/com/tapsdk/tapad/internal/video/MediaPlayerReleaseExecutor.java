/*
 * Queues teardown tasks on one daemon thread, so they run in submission order off the caller's
 * thread and do not keep the process alive.
 */
package com.tapsdk.tapad.internal.video;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background thread for player teardown. */
public final class MediaPlayerReleaseExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "media-player-release");
        thread.setDaemon(true);
        return thread;
    });

    private MediaPlayerReleaseExecutor() {
    }

    public static void execute(String tag, Runnable task) {
        executor.execute(() -> {
            // Each task is caught on its own, so a failing release is logged under the caller's
            // tag and the single worker goes on serving later tasks.
            try {
                task.run();
            } catch (Throwable t) {
                Log.w(tag, "release task failed", t);
            }
        });
    }
}
