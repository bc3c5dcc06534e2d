/*
 * Each call builds a Handler on the main looper and posts a ShowToastStringTask, so the call
 * returns at once and the toast appears later, even when the call is made on the main thread.
 */
package com.galvafen.sdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示 Toast，可从任意线程调用
 */
public class GalvaFenToast {

    public static void showToastLong(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(new ShowToastStringTask(context, text, Toast.LENGTH_LONG));
    }

    public static void showToastShort(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(new ShowToastStringTask(context, text, Toast.LENGTH_SHORT));
    }
}
