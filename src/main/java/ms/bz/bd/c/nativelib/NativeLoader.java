/*
 * Serves only as a namespace: the private constructor blocks instances, and the nested LoaderApi
 * defines the extraction contract.
 */
package ms.bz.bd.c.nativelib;

import android.content.Context;

import java.io.File;

public final class NativeLoader {

	private NativeLoader() {
	}

	/** Copies a native library out of the app's APKs into a file of the caller's. */
	public interface LoaderApi {
		/**
		 * The caller supplies the target file and the logger.
		 */
		void extractNativeLib(Context ctx, String[] abis, String libFileName, File target, LoaderLogger logger);
	}
}
