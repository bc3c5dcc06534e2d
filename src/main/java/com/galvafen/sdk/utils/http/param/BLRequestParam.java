/*
 * Builds the common parameter set sent with SDK requests: app, channel and package identifiers,
 * fixed API and SDK version strings, device and OS details, app version data and the session id.
 * Because it extends BaseRequestParam, a TreeMap marked ISign, HttpUtils signs it and its keys
 * stay sorted.
 */
package com.galvafen.sdk.utils.http.param;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GeneralUtils;

public class BLRequestParam<K, V> extends BaseRequestParam {
    public BLRequestParam() {
        initBaseParams();
    }

    /**
     * Runs once from the constructor, so time and session_id are captured when the object is
     * created and a reused instance keeps the original timestamp. Callers add request-specific
     * entries afterwards. Channel and package id pass through obj2Basis with an empty-string
     * default.
     */
    private void initBaseParams() {
        put("app_id", DeviceUtils2.xyAppId());
        put("channel", DataFormatUtils.obj2Basis(CoreInnerSDK.getInstance().getCurrChannel(), ""));
        put("package_id", DataFormatUtils.obj2Basis(CoreInnerSDK.getInstance().getCurrFlag(), ""));
        put("api_version", "1.6");
        put("sdk_version", "2.2.1");
        put("mac", DeviceUtils2.getMac());
        put("device_id", DeviceUtils2.getUniqueId());
        put("time", DeviceUtils2.now());
        put("osn", "android");

        // The same IMEI value is stored under both keys.
        put("iemio", DeviceUtils2.getImei());
        put("imeio", DeviceUtils2.getImei());

        put("udid", DeviceUtils2.getAndroidId());
        put("gcid", DeviceUtils2.CHANNEL_ID());
        put("aid", DeviceUtils2.A_ID());
        put("mid", DeviceUtils2.M_ID());
        put("tid", DeviceUtils2.T_ID());

        put("mn", DeviceUtils2.MN());
        put("deb", DeviceUtils2.getManufacturer());
        put("det", DeviceUtils2.getModel());
        put("osv", DeviceUtils2.getOsVersionCode());
        put("chid", DeviceUtils2.MASTER_ID());

        put("package_name", DeviceUtils2.getAppPackageName());
        put("version_code", DeviceUtils2.getAppVersionCode());
        put("version_name", DeviceUtils2.getAppVersionName());
        put("oaido", DeviceUtils2.getOaid());

        put("session_id", GeneralUtils.getSessionId());
    }

}
