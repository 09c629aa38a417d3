/*
 * Reports whether external storage is mounted, its root path and its free space. getExternalRoot
 * caches the path once it is found, and getSDCardFreeSpace passes that path to its StatFs query.
 */
package com.qq.vip.qqdisk.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
	private static String sExternalRoot = null;

	/**
	 * Is external storage available?
	 */
	public static boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * return root absolute path
	 */
	public static String getExternalRoot() {
		// Only a non-null root is cached, so calls made while storage is unmounted return null and
		// try again next time.
		if (sExternalRoot != null) {
			return sExternalRoot;
		}
		if (hasExternalStorage()) {
			sExternalRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return sExternalRoot;
	}

	/**
	 * return application absolute path
	 */
	public static String getAppStorageRoot(Context ctx) {
		return ctx.getApplicationContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * obtain rest size of SDCard,if there was no SDCard,return -1
	 * 
	 */
	public static long getSDCardFreeSpace() {
		if (!hasExternalStorage()) {
			return -1;
		}

		long nSDFreeSize = 0;
		StatFs sf = new StatFs(getExternalRoot());

		long nAvailaBlock = sf.getAvailableBlocks();

		long nBlocSize = sf.getBlockSize();

		// Free bytes are available blocks times block size: 1000 blocks of 4096 bytes give
		// 4096000. Both factors are long, so the product does not overflow int.
		nSDFreeSize = nAvailaBlock * nBlocSize;

		return nSDFreeSize;
	}
}
