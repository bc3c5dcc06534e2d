/*
 * Signs request parameters in place with an MD5 over their joined text plus the app key.
 */
package com.galvafen.sdk.utils;

import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.MapUtils;

import java.util.Map;

public class SignUtils {

    /**
     * 加入 sign = md5(key=value&key=value + appKey)，顺序为 map 的遍历顺序（请求参数为 TreeMap，按 key 排序）
     */
    @SuppressWarnings("unchecked")
    public static void sign(Map params) {
        // The text is built before sign is put, so the signature never covers itself.
        params.put("sign", MD5.md5(MapUtils.transformLinkChar(params) + DeviceUtils2.xyAppKey()));
    }
}
