// Stand-in for the channel framework's DcLogUtil: logs to android.util.Log.
package com.obnetia.framework.util;

import android.util.Log;

public class DcLogUtil {
    private static final String TAG = "DcFramework";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
