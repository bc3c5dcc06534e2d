package com.galvafen.sdk;

import com.galvafen.sdk.common.CallbackDispatcher;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.widget.SDKSettingManager;

/**
 * The last step of init: reports success (and tag 1200) when this run loaded the remote
 * settings, otherwise a failure with the reason.
 */
public class InitCompleteTask extends Task {
    private final CoreInnerSDK coreSDK;

    public InitCompleteTask(CoreInnerSDK coreSDK, String name, boolean onUiThread) {
        super(name, onUiThread);
        this.coreSDK = coreSDK;
    }

    @Override
    public void run() {
        SDKSettingManager settingManager = SDKSettingManager.getInstance();
        if (settingManager.isRemoteLoaded()) {
            GameDataSDK.getInstance().addTag(1200);
            coreSDK.onResult(CallbackDispatcher.INIT_SUCCESS, "init success");
        } else {
            coreSDK.onResult(CallbackDispatcher.INIT_FAIL, settingManager.getLoadError());
        }
    }
}
