/*
 * Helper that sends a task to the main thread.
 */
package com.tapsdk.tapad.internal.utils;

import android.os.Handler;
import android.os.Looper;

public final class AsyncExecutor {
    private AsyncExecutor() {
    }

    /** Runs the task at once on the main thread, or posts it to the main looper from any other. */
    public static void runOnMain(Runnable task) {
        Looper mainLooper = Looper.getMainLooper();
        // Running inline keeps main-thread callers synchronous. From any other thread the task
        // runs later, after main-thread messages already queued.
        if (Looper.myLooper() == mainLooper) {
            task.run();
        } else {
            new Handler(mainLooper).post(task);
        }
    }
}
