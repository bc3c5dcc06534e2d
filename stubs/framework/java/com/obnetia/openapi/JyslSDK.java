// Stand-in for the channel framework's JyslSDK: holds the game's activity and result callback, which the host sets.
package com.obnetia.openapi;

import android.app.Activity;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.util.PlatformConfig;

import org.json.JSONObject;

public class JyslSDK {
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private static JyslSDK instance;
    private Activity activity;
    private ResultCallback resultCallback;

    public static JyslSDK getInstance() {
        if (instance == null) {
            instance = new JyslSDK();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The host hands over the game's activity; the framework then reads its config into PrileLorConfig. */
    public void setActivity(Activity activity) {
        this.activity = activity;
        PlatformConfig config = PlatformConfig.getInstance();
        PrileLorConfig.JYSL_GAMEID = config.getData("JYSL_GAMEID", "");
        PrileLorConfig.JYSL_PARTNERID = config.getData("JYSL_PARTNERID", "");
        PrileLorConfig.JYSL_CHANNEL_ID = config.getData("JYSL_CHANNEL_ID", "");
        PrileLorConfig.JYSL_PLUG_APPID_Baidu = config.getData("JYSL_PLUG_APPID_Baidu", "");
        PrileLorConfig.JYSL_PLUG_APPEKY_Baidu = config.getData("JYSL_PLUG_APPEKY_Baidu", "");
        PrileLorConfig.JYSL_UP_QUICKHAND = config.getData("JYSL_UP_QUICKHAND", "");
        PrileLorConfig.JYSL_UP_MONEY_QUICKHAND = Integer.parseInt(config.getData("JYSL_UP_MONEY_QUICKHAND", "0"));
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
