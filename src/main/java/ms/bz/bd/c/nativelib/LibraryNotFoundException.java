/*
 * Unchecked error naming a native library file, the ABIs that were searched and the libraries
 * actually found.
 */
package ms.bz.bd.c.nativelib;

import java.util.Arrays;

public final class LibraryNotFoundException extends RuntimeException {

	public LibraryNotFoundException(String libFileName, String[] abis, String[] availableLibs) {
		super("Could not find '" + libFileName + "'. Looked for: " + Arrays.toString(abis)
				+ ", but only found: " + Arrays.toString(availableLibs) + ".");
	}
}
