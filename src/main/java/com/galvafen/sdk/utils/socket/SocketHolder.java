/*
 * Configures and starts the SDK's WebSocket connection through SocketClientManager. getSetting
 * assembles a WebSocketSetting with the connect url, timeout, reconnect policy and a User header
 * that holds device and session identity as JSON. init hands that setting, together with the
 * enable-link-stats flag from the SDK variable settings, to the manager only while no WebSocket
 * manager exists yet.
 */
package com.galvafen.sdk.utils.socket;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.common.socket.WebSocketSetting;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.widget.SDKSettingManager;

import java.util.HashMap;
import java.util.Map;

public class SocketHolder {
    /**
     * Created eagerly when the class loads, so get never returns null.
     */
    private static SocketHolder ins = new SocketHolder();

    public static synchronized SocketHolder get() {
        return ins;
    }

    WebSocketSetting getSetting() {
        WebSocketSetting setting = new WebSocketSetting();

        // The url constant is fully qualified because the inner Constant class below shadows the
        // common Constant name inside this file.
        setting.setConnectUrl(com.galvafen.sdk.common.Constant.DATA.URL.WEB_SOCKET);
        // Connect timeout is 15 000 ms and reconnect frequency is 60 000 ms; reconnection is also
        // attempted when connectivity changes.
        setting.setConnectTimeout(15 * 1000);
        setting.setReconnectFrequency(60 * 1000);
        setting.setReconnectWithNetworkChanged(true);

        JSONObject data = new JSONObject();
        data.put(Constant.J_KEY_SID, GeneralUtils.getSessionId());
        data.put(Constant.J_KEY_APID, DeviceUtils2.xyAppId());
        data.put(Constant.J_KEY_PKID, DeviceUtils2.PACKAGE_ID() + "");
        data.put(Constant.J_KEY_CHID, DeviceUtils2.MASTER_ID() + "");
        data.put(Constant.J_KEY_GCHID, DeviceUtils2.CHANNEL_ID() + "");
        data.put(Constant.J_KEY_MAC, DeviceUtils2.getMac().toUpperCase());
        data.put(Constant.J_KEY_IMEI, DeviceUtils2.getImei());
        data.put(Constant.J_KEY_UDID, DeviceUtils2.getUniqueId());
        data.put(Constant.J_KEY_ANDR, DeviceUtils2.getAndroidId());
        //路由
        data.put(Constant.J_KEY_ROUTE, "log,sdk-statistics");

        // The whole identity object travels as a single JSON string in the User HTTP header.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User", data.toJSONString());

        setting.setHttpHeaders(headerMap);

        return setting;
    }

    public synchronized void init() {
        if (null == SocketClientManager.get().getWsManager()) {
            int enableLinkStats = SDKSettingManager.getInstance().getVariableSetting().getSupport().getEnableLinkStats();
            SocketClientManager.get().init(enableLinkStats, getSetting());
        }
    }

    /**
     * JSON keys for the User header payload.
     */
    class Constant {
        public static final String J_KEY_SID = "session_id";
        public static final String J_KEY_APID = "app_id";
        public static final String J_KEY_PKID = "package_id";
        public static final String J_KEY_CHID = "channel_id";
        public static final String J_KEY_GCHID = "game_channel_id";
        public static final String J_KEY_MAC = "mac_original";
        public static final String J_KEY_IMEI = "iemi_original";
        public static final String J_KEY_UDID = "openudid_original";
        public static final String J_KEY_ANDR = "android_original";
        public static final String J_KEY_ROUTE = "route";
    }
}
