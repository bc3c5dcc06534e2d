package com.galvafen.sdk.component;

import android.content.Context;

import com.galvafen.gamedata.utils.CrashHandler;
import com.galvafen.sdk.widget.SDKSettingManager;

/**
 * Loads what the application needs before the game's init: the remote settings cached by the last
 * run, and the crash handler.
 */
public class ConfigManager {
    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void init(Context context) {
        SDKSettingManager.getInstance().loadCachedSetting(context);
        // Registered once: registering again would make the handler pass crashes on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != CrashHandler.getInstance()) {
            CrashHandler.getInstance().register();
        }
    }
}
