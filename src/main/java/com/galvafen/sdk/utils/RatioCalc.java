/*
 * Parses a payment extension JSON string to decide whether payment must be switched, and to
 * remember a web payment url. One shared instance holds both results, so getWebPayUrl returns the
 * url from the most recent needSwitch call that carried one.
 */
package com.galvafen.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.utils.LogUtils;

public class RatioCalc {

    //扩展参数中 pm =1 时需要切换支付
    private boolean bNeedSwitch;
    private String strWebPayUrl = "";
    private static RatioCalc _INSTANCE;

    public static synchronized RatioCalc getInstance() {
        if (_INSTANCE == null) {
            synchronized (Object.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = new RatioCalc();
                }
            }
        }
        return _INSTANCE;
    }

    /**
     * @return 返回需要支付的地址
     */
    public String getWebPayUrl() {
        return strWebPayUrl;
    }

    public RatioCalc() {
        this.bNeedSwitch = false;
    }

    /**
     * Returns true only when the JSON has pm equal to 1; for example {"pm":1,"url":"u"} gives true
     * and stores u. Null or empty input returns false, and a JSON without a non-empty url keeps
     * the earlier url. Unparsable text is logged and rethrown as IllegalArgumentException.
     */
    public boolean needSwitch(String extension) {

        JSONObject obj;
        bNeedSwitch = false;
        try {
            if(!"".equals(extension) && extension != null) {
                obj = JSON.parseObject(extension);
                bNeedSwitch = obj.containsKey("pm") && obj.getIntValue("pm") == 1;
                if(obj.containsKey("url") && !"".equals(obj.getString("url")) ) {
                    strWebPayUrl = obj.getString("url");
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
            throw new IllegalArgumentException("Pay param [setExtension] format error! It's should be a json string, But now# " +
                    "“" + extension + "”");
        }

        return bNeedSwitch;
    }
}
