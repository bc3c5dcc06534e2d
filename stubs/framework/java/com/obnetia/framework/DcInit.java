// Stand-in for the channel framework's DcInit: finishes the framework's init by calling the plugin's initChannelSDK.
package com.obnetia.framework;

import com.prilelor.GalvaFenWang.ProxyPluginSDK;

public class DcInit {
    private static DcInit instance;

    public static DcInit getInstance() {
        if (instance == null) {
            instance = new DcInit();
        }
        return instance;
    }

    public void beginInit() {
        ProxyPluginSDK.getInstance().initChannelSDK();
    }
}
