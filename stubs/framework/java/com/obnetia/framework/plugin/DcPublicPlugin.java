// Stand-in for the channel framework's DcPublicPlugin: tells the game's result callback that the login is done.
package com.obnetia.framework.plugin;

import com.obnetia.openapi.JyslSDK;

import org.json.JSONObject;

public class DcPublicPlugin {
    /** Result code of a login; 4 is a failed login, 7 a logout. */
    public static final int LOGIN_SUCCESS = 3;
    private static DcPublicPlugin instance;

    public static DcPublicPlugin getInstance() {
        if (instance == null) {
            instance = new DcPublicPlugin();
        }
        return instance;
    }

    public void loginSuccessData(JSONObject data) {
        JyslSDK.getInstance().getResultCallback().onResult(LOGIN_SUCCESS, data);
    }
}
