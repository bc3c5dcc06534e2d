/*
 * Records each lifecycle call forwarded to it by appending a fixed tag to the shared static CALLS
 * list, so later code can read which calls arrived and in what order.
 */
package com.galvafen.example;

import android.content.Context;
import android.content.res.Configuration;

import com.galvafen.sdk.IApplicationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's application listener, named in the manifest's GALVAFEN_APPLICATION_PROXY_NAME: it
 * writes down each call that GalvaFenApplication forwards.
 */
public class GameApplicationListener implements IApplicationListener {
    /**
     * Copy-on-write list, so one thread can append while another iterates without a
     * ConcurrentModificationException; static, so entries from every instance land together.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Override
    public void onProxyAttachBaseContext(Context base) {
        CALLS.add("attach");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {
        CALLS.add("configuration");
    }

    @Override
    public void onProxyCreate() {
        CALLS.add("create");
    }

    @Override
    public void onProxyTerminate() {
        CALLS.add("terminate");
    }
}
