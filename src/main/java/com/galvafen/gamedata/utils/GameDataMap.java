/*
 * Process-wide HashMap of device and app attributes, keyed by the KEY_ constants. It is filled
 * once, on the first getInstance call, from Build fields, DeviceUtils2 and fixed SDK and API
 * version strings; later calls reuse those values and only re-read the OAID. The typed getters
 * read entries back through DataFormatUtils.obj2Basis with the caller's default. hasOaidCache
 * answers from the shared preferences of the GalvaFenGameData context, not from this map.
 */
package com.galvafen.gamedata.utils;

import android.os.Build;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;

import java.util.HashMap;

/**
 * Raw HashMap, so keys and values are plain Objects of mixed types, which is why reads go through
 * the converting getters.
 */
public class GameDataMap extends HashMap {
    /**
     * getInstance never puts values under the time offset, IP address or GPU keys, so reads of
     * them return the caller's default until other code puts them.
     */
    public static final String KEY_TIME_OFFSET = "data_key_time_offset";  //时间差
    public static final String KEY_IPA_ADDRESS = "data_key_ipa_address";  //ip地址
    public static final String KEY_GAME_APP_ID = "data_key_game_app_id";  //game app id
    public static final String KEY_CHANNEL_MASTER_ID = "data_key_channel_master_id";  //master id
    public static final String KEY_CHANNEL_ID = "data_key_channel_id"; //渠道id
    public static final String KEY_PACKAGE_ID = "data_key_package_id"; //包id
    public static final String KEY_IMEI = "data_key_imei";  //imei
    public static final String KEY_MAC = "data_key_mac"; //mac
    public static final String KEY_ANDROID_ID = "data_key_android_id";  //androidid
    public static final String KEY_DEVICES_ID = "data_key_devices_id";  //设备唯一id
    public static final String KEY_VERSION_NAME = "data_key_version_name";  //版本名称
    public static final String KEY_VERSION_CODE = "data_key_version_code";  //版本id
    public static final String KEY_SDK_VERSION = "data_key_sdk_version";  //sdk版本
    public static final String KEY_API_VERSION = "data_key_api_version";  //api版本
    public static final String KEY_PACKAGE_NAME = "data_key_package_name";  //包名
    public static final String KEY_AID = "data_key_aid";
    public static final String KEY_MID = "data_key_mid";
    public static final String KEY_TID = "data_key_tid";
    public static final String KEY_MN = "data_key_mn";
    public static final String KEY_GPU_RENDER = "data_key_gpu_render";    //显卡名称
    public static final String KEY_GPU_VENDOR = "data_key_gpu_vendor";    //显卡厂商
    public static final String KEY_DEVICE_MANUFACTURER = "data_key_device_manufacturer";  //设备生产商
    public static final String KEY_DEVICE_MODEL = "data_key_device_det";  //设备型号
    public static final String KEY_DEVICE_OS = "data_key_device_os";  //设备OS版本
    public static final String KEY_OAID = "data_key_oaid";  //OAID
    private static GameDataMap instance = null;

    /**
     * 功能描述     获取单例模式的 GameDataMap
     */
    public static GameDataMap getInstance() {
        //利用单例模式，缓存部分数据
        if (instance == null) {
            // Created and filled on first call without a lock. Every later call skips this block,
            // so the device and version values are those read at that first moment.
            instance = new GameDataMap();
            //设备生产商
            instance.put(KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER);
            //设备型号
            instance.put(KEY_DEVICE_MODEL, Build.MODEL);
            //操作系统
            instance.put(KEY_DEVICE_OS, Build.VERSION.RELEASE);

            // From here on the block stores DeviceUtils2 results under their keys, except the MAC,
            // which is upper-cased first.
            instance.put(KEY_AID, DeviceUtils2.A_ID());
            instance.put(KEY_MID, DeviceUtils2.M_ID());
            instance.put(KEY_TID, DeviceUtils2.T_ID());
            instance.put(KEY_MN, DeviceUtils2.MN());

            //SDK版本
            instance.put(KEY_SDK_VERSION, "2.2.1");
            //API版本
            instance.put(KEY_API_VERSION, "1.6");
            //客户端版本id
            instance.put(KEY_VERSION_CODE, DeviceUtils2.getAppVersionCode());
            //客户端版本名称
            instance.put(KEY_VERSION_NAME, DeviceUtils2.getAppVersionName());
            //包名
            instance.put(KEY_PACKAGE_NAME, DeviceUtils2.getAppPackageName());
            //xy唯一id
            instance.put(KEY_DEVICES_ID, DeviceUtils2.getUniqueId());
            //androidid
            instance.put(KEY_ANDROID_ID, DeviceUtils2.getAndroidId());
            //mac
            instance.put(KEY_MAC, DeviceUtils2.getMac().toUpperCase());
            //imei
            instance.put(KEY_IMEI, DeviceUtils2.getImei());
            //包id
            instance.put(KEY_PACKAGE_ID, DeviceUtils2.PACKAGE_ID());
            //渠道id
            instance.put(KEY_CHANNEL_ID, DeviceUtils2.CHANNEL_ID());
            //master
            instance.put(KEY_CHANNEL_MASTER_ID, DeviceUtils2.MASTER_ID());
            //game app id
            instance.put(KEY_GAME_APP_ID, DeviceUtils2.xyAppId());
            //OAID
            instance.put(KEY_OAID, DeviceUtils2.getOaid());
        }

        // OAID is the one entry refreshed on every call, so on the first call it is read twice and
        // the second value stands.
        instance.put(KEY_OAID, DeviceUtils2.getOaid());


        return instance;
    }


    /**
     * 功能描述    以 Integer 类型返回数据
     */

    public int getInt(String keyName, int defaultValue) {
        Object object = get(keyName);
        // Converting the stored Object, including the null that get returns for a missing key, and
        // falling back to defaultValue are left to obj2Basis. Its result is then unboxed with
        // intValue.
        return DataFormatUtils.obj2Basis(object, defaultValue).intValue();
    }

    /**
     * 功能描述    以 Long 类型返回数据
     */

    public long getLong(String keyName, long defaultValue) {
        Object object = get(keyName);
        // Same path as getInt, unboxed with longValue.
        return DataFormatUtils.obj2Basis(object, defaultValue).longValue();
    }

    /**
     * 功能描述    以 String 类型返回数据
     */

    public String getString(String keyName, String defaultValue) {
        Object object = get(keyName);
        return DataFormatUtils.obj2Basis(object, defaultValue);
    }

    /**
     * 获取OAID缓存状态
     */
    public boolean hasOaidCache() {
        // Checks only whether the preference key exists, not its value, and needs GalvaFenGameData
        // to hold a context.
        return GalvaFenSharedPUtils.contains(GalvaFenGameData.getInstance().getContext(), "toutiao:id:oaid");
    }
}
