/*
 * Thin wrappers over android.util.Log that drop a message unless QQDiskConstants.LOG_LEVEL is at
 * or below the method's level: verbose 1, debug 2, info 3, warn 4, error 5, and System.out at 0.
 * LOG_LEVEL is a mutable static read on every call, so changing it takes effect at once. At its
 * initial value of 100 every call here is silent, errors included. The one-argument forms log
 * under the fixed tag below.
 */
package com.qq.vip.qqdisk.common;

import android.util.Log;

public class QQDiskLog {

    private static final String LOG_TAG = "QQDiskLog";

    public static void v(String tag, String msg) {
        if (QQDiskConstants.LOG_LEVEL <= 1) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (QQDiskConstants.LOG_LEVEL <= 1) {
            Log.v(tag, msg, tr);
        }
    }

    public static void v(String msg) {
        v(LOG_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (QQDiskConstants.LOG_LEVEL <= 2) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (QQDiskConstants.LOG_LEVEL <= 2) {
            Log.d(tag, msg, tr);
        }
    }

    public static void d(String msg) {
        d(LOG_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (QQDiskConstants.LOG_LEVEL <= 3) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (QQDiskConstants.LOG_LEVEL <= 3) {
            Log.i(tag, msg, tr);
        }
    }

    public static void i(String msg) {
        i(LOG_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (QQDiskConstants.LOG_LEVEL <= 4)
            Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (QQDiskConstants.LOG_LEVEL <= 4)
            Log.w(tag, msg, tr);
    }

    public static void w(String msg) {
        w(LOG_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (QQDiskConstants.LOG_LEVEL <= 5)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (QQDiskConstants.LOG_LEVEL <= 5)
            Log.e(tag, msg, tr);
    }

    public static void e(String msg) {
        e(LOG_TAG, msg);
    }

    /**
     * Logs at error level with the stack trace, so it is gated at 5 like e.
     */
    public static void t(String msg, Throwable tr) {
        e(LOG_TAG, msg, tr);
    }

    /**
     * Takes any Object and prints its toString, but only at level 0, the one level at which every
     * other method here also logs.
     */
    public static void print(Object msg) {
        if (QQDiskConstants.LOG_LEVEL <= 0) {
            System.out.println(msg);
        }
    }
}
