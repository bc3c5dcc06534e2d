package com.galvafen.gamedata;

import android.content.Context;

/**
 * Holds the application context for the game data classes; GameDataSDK.init sets it.
 */
public class GalvaFenGameData {
    private static GalvaFenGameData instance;
    private Context context;

    public static synchronized GalvaFenGameData getInstance() {
        if (instance == null) {
            instance = new GalvaFenGameData();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
