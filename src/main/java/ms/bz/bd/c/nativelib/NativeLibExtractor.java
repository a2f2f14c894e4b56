/*
 * Copies a named native library out of the installed app's APK files to a target file.
 * findNativeLib searches the base APK and then the split APKs for the first entry named
 * lib/<abi>/<name>, trying the ABIs in the order given. extractNativeLib streams that entry to the
 * target in up to five tries and accepts a try only when the synced file length matches the bytes
 * copied. It then makes the file readable and executable for everyone. When no entry exists,
 * listLibNames collects the ABI folders that do hold the library, for the LibraryNotFoundException
 * that is thrown.
 */
package ms.bz.bd.c.nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibExtractor implements NativeLoader.LoaderApi {

	private static void closeQuietly(Closeable closable) {
		if (closable != null) {
			try {
				closable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Opening each APK is tried up to five times. The first ABI that matches in abiNames order
	 * wins, and the returned ZipFile stays open for the caller to close, while APKs without the
	 * entry are closed here.
	 */
	private static NativeLibEntry findNativeLib(Context context, String[] abiNames, String libFileName, LoaderLogger logger) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		String[] apks;
		// splitSourceDirs is null when the app has no split APKs, so the base APK alone is
		// searched.
		String[] splitDirs = appInfo.splitSourceDirs;
		if (splitDirs == null || splitDirs.length == 0) {
			apks = new String[]{appInfo.sourceDir};
		} else {
			apks = new String[splitDirs.length + 1];
			apks[0] = appInfo.sourceDir;
			System.arraycopy(splitDirs, 0, apks, 1, splitDirs.length);
		}

		for (String apkPath : apks) {
			ZipFile zipFile = null;

			for (int j = 0; j < 5; j++) {
				try {
					zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
					break;
				} catch (IOException ignore) {
				}
			}

			if (zipFile != null) {

				for (int i = 0; i < 5; i++) {
					for (String abi : abiNames) {
						// On Android this forms a name such as lib/arm64-v8a/libfoo.so.
						String entryName = "lib" + File.separatorChar + abi + File.separatorChar + libFileName;
						logger.getClass();
						String.format(Locale.US, "Looking for %s in APK %s...", entryName, apkPath);

						ZipEntry zipEntry = zipFile.getEntry(entryName);
						if (zipEntry != null) {
							return new NativeLibEntry(zipFile, zipEntry);
						}
					}
				}

				try {
					zipFile.close();
				} catch (IOException ignored) {
				}
			}
		}

		return null;
	}

	/**
	 * The regex captures the folder between lib and the file name, so lib/x86/libfoo.so yields
	 * x86. The set merges the same ABI found in several APKs.
	 */
	private static String[] listLibNames(Context context, String libFileName) {
		Pattern libDirPattern = Pattern.compile("lib" + File.separatorChar + "([^" + File.separatorChar + "]*)" + File.separatorChar + libFileName);
		HashSet<String> libNames = new HashSet<>();
		ApplicationInfo appInfo = context.getApplicationInfo();
		String[] apks;
		String[] splitDirs = appInfo.splitSourceDirs;
		if (splitDirs == null || splitDirs.length == 0) {
			apks = new String[]{appInfo.sourceDir};
		} else {
			apks = new String[splitDirs.length + 1];
			apks[0] = appInfo.sourceDir;
			System.arraycopy(splitDirs, 0, apks, 1, splitDirs.length);
		}

		ZipFile zipFile = null;
		for (int i = 0; i < apks.length; i += 1) {
			String path = apks[i];
			try {
				zipFile = new ZipFile(new File(path), ZipFile.OPEN_READ);
			} catch (IOException ignored) {
				continue;
			}

			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				Matcher matcher = libDirPattern.matcher(name);
				if (matcher.matches()) {
					libNames.add(matcher.group(1));
				}
			}
		}

		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException ignored) {
			}
		}

		return libNames.toArray(new String[libNames.size()]);
	}

	public final void extractNativeLib(Context ctx, String[] abis, String libFileName, File target, LoaderLogger logger) {
		NativeLibEntry entry = findNativeLib(ctx, abis, libFileName, logger);
		if (entry == null) {
			String[] availableLibs;
			try {
				availableLibs = listLibNames(ctx, libFileName);
			} catch (Exception e) {
				// If listing fails, the exception text takes the place of the ABI list in the
				// error.
				availableLibs = new String[]{e.toString()};
			}

			// sneakyThrow throws by itself, and the outer throw only tells the compiler the method
			// ends here.
			throw sneakyThrow(new LibraryNotFoundException(libFileName, abis, availableLibs));
		}

		try {
			boolean copied = false;

			for (int i = 0; i < 5; i++) {
				boolean success = false;
				logger.getClass();
				String.format(Locale.US, "Found %s! Extracting...", libFileName);

				boolean targetReady;
				try {
					// Creates the target if it is missing, and a failure here counts as a failed
					// try.
					targetReady = target.exists() || target.createNewFile();
				} catch (IOException ignored) {
					targetReady = false;
				}

				if (targetReady) {
					InputStream in = null;
					FileOutputStream out = null;

					try {
						in = entry.zipFile.getInputStream(entry.zipEntry);
						// FileOutputStream truncates any existing content, so each try rewrites
						// the file from the start.
						out = new FileOutputStream(target);
						byte[] buf = new byte[4096];
						long total = 0L;

						while (true) {
							int read = in.read(buf);
							if (read == -1) {
								break;
							}
							out.write(buf, 0, read);
							total += read;
						}

						out.flush();
						// Syncing forces the data to storage before the length comparison.
						out.getFD().sync();
						// For example, reads of 4096 and 1000 bytes give a total of 5096, which
						// must equal target.length().
						if (total == target.length()) {
							success = true;
						}
					} catch (IOException ignored) {
					} finally {
						closeQuietly(in);
						closeQuietly(out);
					}
				}

				if (success) {
					// Readable and executable for all users, and writable only by the owner.
					target.setReadable(true, false);
					target.setExecutable(true, false);
					target.setWritable(true);
					copied = true;
					break;
				}
			}

			if (!copied) {
				logger.getClass();
				throw sneakyThrow(new IOException("Could not extract " + libFileName + " to " + target));
			}
		} finally {
			// The APK opened by findNativeLib is closed whether extraction succeeded or threw.
			try {
				if (entry.zipFile != null) {
					entry.zipFile.close();
				}
			} catch (IOException ignored) {
			}
		}

	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so a checked exception passes through
		// unchanged, yet callers need no throws clause because T is inferred as an unchecked type.
		throw (T) thrown;
	}

	/**
	 * The ZipFile must stay open while the stream for zipEntry is being read.
	 */
	private static final class NativeLibEntry {
		public ZipFile zipFile;
		public ZipEntry zipEntry;

		public NativeLibEntry(ZipFile zipFile, ZipEntry zipEntry) {
			this.zipFile = zipFile;
			this.zipEntry = zipEntry;
		}
	}
}
