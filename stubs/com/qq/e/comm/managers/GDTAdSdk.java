// Stand-in for the GDT ad network SDK's entry point: gives a manager holding the app id once the
// app has called init.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static volatile IGDTAdManager manager;

    private static final class Manager implements IGDTAdManager {
        private final String appId;

        private Manager(String appId) {
            this.appId = appId;
        }
    }

    private GDTAdSdk() {}

    public static void init(Context context, String appId) {
        manager = new Manager(appId);
    }

    /** The manager, or null until init has run. */
    public static IGDTAdManager getGDTAdManger() {
        return manager;
    }
}
