package com.galvafen.sdk;

import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.utils.socket.SocketHolder;

/**
 * Opens the statistics link (when the settings enable it).
 */
public class SdkPluginInitTask extends Task {

    public SdkPluginInitTask(CoreInnerSDK coreSDK, String name, boolean onUiThread) {
        super(name, onUiThread);
    }

    @Override
    public void run() {
        SocketHolder.get().init();
    }
}
