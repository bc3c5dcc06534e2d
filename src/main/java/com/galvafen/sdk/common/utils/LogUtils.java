/*
 * Thin wrappers over android.util.Log at debug, info and error level.
 */
package com.galvafen.sdk.common.utils;

import android.util.Log;

/**
 * SDK 日志，统一使用一个 tag
 */
public class LogUtils {
    private static final String TAG = "GalvaFenSDK";

    public static void d(String msg) {
        // String.valueOf makes a null message print as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // The whole stack trace becomes the message text.
        Log.e(TAG, Log.getStackTraceString(e));
    }

    public static void e(String msg, Throwable e) {
        // Log prints the message and then the throwable's trace.
        Log.e(TAG, String.valueOf(msg), e);
    }
}
