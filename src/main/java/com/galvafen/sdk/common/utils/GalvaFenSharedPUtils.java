/*
 * Reads and writes strings in one private preferences file that holds every key.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences，全部存在同一个文件中
 */
public class GalvaFenSharedPUtils {
    private static final String FILE_NAME = "galvafen_sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString sees the new value straight away.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
