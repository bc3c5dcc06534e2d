package com.galvafen.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's application listener. GalvaFenApplication creates each class named in the manifest
 * meta-data GALVAFEN_APPLICATION_PROXY_NAME (public no-arg constructor) and forwards its lifecycle.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyCreate();

    void onProxyTerminate();
}
