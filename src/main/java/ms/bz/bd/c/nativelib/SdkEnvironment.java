/*
 * Process-wide record of the application context, created once on the first call to setUp.
 */
package ms.bz.bd.c.nativelib;

import android.content.Context;

/** The environment the SDK was set up with. */
public final class SdkEnvironment {
	private static volatile SdkEnvironment sCurrent = null;
	private final Context mAppContext;

	private SdkEnvironment(Context appContext) {
		this.mAppContext = appContext;
	}

	public static SdkEnvironment current() {
		return sCurrent;
	}

	/**
	 * Synchronized check-then-create makes the first context win; later calls return it and ignore
	 * their argument, and current returns null until the first call.
	 */
	public static synchronized SdkEnvironment setUp(Context context) {
		if (sCurrent == null) {
			sCurrent = new SdkEnvironment(context.getApplicationContext());
		}
		return sCurrent;
	}
}
