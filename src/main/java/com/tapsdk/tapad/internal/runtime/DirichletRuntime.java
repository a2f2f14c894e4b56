/*
 * Singleton wrapping a single-thread executor. Tasks passed to runOnRuntimeQueue run one after
 * another on its only worker, and isOnRuntimeQueue tells whether the caller already is that
 * worker.
 */
package com.tapsdk.tapad.internal.runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The mediation runtime: one daemon thread that runs its queued tasks one at a time, in order. */
public final class DirichletRuntime {
    private static final DirichletRuntime INSTANCE = new DirichletRuntime();

    private volatile Thread runtimeThread;
    private final ExecutorService queue = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "dirichlet-runtime");
        thread.setDaemon(true);
        // Remembered for isOnRuntimeQueue. The executor builds its thread lazily, so before the
        // first task this is null and the check answers false.
        runtimeThread = thread;
        return thread;
    });

    private DirichletRuntime() {
    }

    public static DirichletRuntime getInstance() {
        return INSTANCE;
    }

    public void runOnRuntimeQueue(Runnable task) {
        queue.execute(task);
    }

    public boolean isOnRuntimeQueue() {
        return Thread.currentThread() == runtimeThread;
    }
}
