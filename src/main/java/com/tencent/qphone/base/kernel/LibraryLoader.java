package com.tencent.qphone.base.kernel;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Loads the SDK's native libraries once per class loader. On a JVM host (tests) the library is
 * found on java.library.path and copied to a fresh temp file before System.load, because one
 * library file can be bound to one class loader only and each test sandbox has its own.
 */
public class LibraryLoader {
	private static final java.util.Set<String> loaded = new java.util.HashSet<String>();

	public static synchronized void loadLibrary(String name, Context ctx) {
		if (loaded.contains(name)) {
			return;
		}
		String file = System.mapLibraryName(name);
		String path = System.getProperty("java.library.path", "");
		for (String dir : path.split(File.pathSeparator)) {
			File lib = new File(dir, file);
			if (dir.length() > 0 && lib.isFile()) {
				try {
					File copy = File.createTempFile(name, file);
					copy.deleteOnExit();
					Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
					System.load(copy.getAbsolutePath());
					loaded.add(name);
					return;
				} catch (java.io.IOException e) {
					throw new UnsatisfiedLinkError("copy " + lib + ": " + e);
				}
			}
		}
		System.loadLibrary(name);
		loaded.add(name);
	}

	/**
	 * The app's private files folder, where the config store keeps its file.
	 */
	public static String getRootPath(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath();
	}
}
