// Stand-in for the channel framework's SharePreferencesHelper: string values in SharedPreferences.
package com.obnetia.framework.util;

import android.content.Context;

public class SharePreferencesHelper {
    private static SharePreferencesHelper instance;

    public static SharePreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharePreferencesHelper();
        }
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, mode).getString(key, defaultValue);
    }

    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }
}
