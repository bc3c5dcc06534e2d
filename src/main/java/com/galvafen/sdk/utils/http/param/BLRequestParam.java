package com.galvafen.sdk.utils.http.param;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GeneralUtils;

public class BLRequestParam<K, V> extends BaseRequestParam {
    public BLRequestParam() {
        initBaseParams();
    }

    private void initBaseParams() {
        put("app_id", (V) DeviceUtils2.xyAppId());
        put("channel", (V) DataFormatUtils.obj2Basis(CoreInnerSDK.getInstance().getCurrChannel(), ""));
        put("package_id", (V) DataFormatUtils.obj2Basis(CoreInnerSDK.getInstance().getCurrFlag(), ""));
        put("api_version", (V) "1.6");
        put("sdk_version", (V) "2.2.1");
        put("mac", (V) DeviceUtils2.getMac());
        put("device_id", (V)DeviceUtils2.getUniqueId());
        put("time", (V) (Object) DeviceUtils2.now());
        put("osn", (V)"android");

        put("iemio", (V) DeviceUtils2.getImei());
        put("imeio", (V)DeviceUtils2.getImei());

        put("udid", (V)DeviceUtils2.getAndroidId());
        put("gcid", (V) (Object) DeviceUtils2.CHANNEL_ID());
        put("aid", (V)DeviceUtils2.A_ID());
        put("mid", (V)DeviceUtils2.M_ID());
        put("tid", (V)DeviceUtils2.T_ID());

        put("mn", (V)DeviceUtils2.MN());
        put("deb", (V)DeviceUtils2.getManufacturer());
        put("det", (V)DeviceUtils2.getModel());
        put("osv", (V)DeviceUtils2.getOsVersionCode());
        put("chid", (V) (Object) DeviceUtils2.MASTER_ID());

        put("package_name", (V)DeviceUtils2.getAppPackageName());
        put("version_code", (V) (Object) DeviceUtils2.getAppVersionCode());
        put("version_name", (V)DeviceUtils2.getAppVersionName());
        put("oaido", (V)DeviceUtils2.getOaid());

        put("session_id", (V)GeneralUtils.getSessionId());
    }

}
