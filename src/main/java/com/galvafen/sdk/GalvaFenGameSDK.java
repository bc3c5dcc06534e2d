/*
 * Hands out a lazily built java.lang.reflect.Proxy of ICoreSDK whose calls go to a
 * ProxyInvocationHandler, so callers never hold CoreInnerSDK itself.
 */
package com.galvafen.sdk;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

public class GalvaFenGameSDK {
    private static volatile ICoreSDK mICoreSDK = null;

    /**
     * Package-private list of ICoreSDK method names. It matches by name only, so "init" stands for
     * both init overloads.
     */
    final static List<String> MainThreadInvokeMethod = Arrays.asList(
            "init",
            "login",
            "silenceLogin",
            "logout",
            "exit",
            "pay",
            "submitExtraData",
            "requestAvailableServer",
            "showAccountCenter",
            "userAuth",
            "queryAuthPhone",
            "queryAuthID",
            "getUserAuth",
            "showFloatMenu",
            "hideFloatMenu",

            "onActivityResult",
            "onPause",
            "onResume",
            "onNewIntent",
            "onStart",
            "onStop",
            "onDestroy",
            "onRestart"
    );

    public static ICoreSDK getInstance() {
        if (mICoreSDK == null) {
            synchronized (ICoreSDK.class) {
                if (mICoreSDK == null) {
                    // The proxy's interfaces come from CoreInnerSDK, which directly implements
                    // only ICoreSDK, so the cast succeeds.
                    mICoreSDK = (ICoreSDK) Proxy
                            .newProxyInstance(ICoreSDK.class.getClassLoader(), CoreInnerSDK.getInstance().getClass().getInterfaces(), new ProxyInvocationHandler());
                }
            }
        }
        return mICoreSDK;
    }
}
