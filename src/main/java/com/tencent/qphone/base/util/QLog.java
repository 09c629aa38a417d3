/*
 * Thin static wrappers that pass each message straight to android.util.Log; the one-argument d
 * uses the fixed tag QLog, and the others take the caller's tag.
 */
package com.tencent.qphone.base.util;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public class QLog {
	static final String TAG = "QLog";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable e) {
		Log.d(tag, msg, e);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
