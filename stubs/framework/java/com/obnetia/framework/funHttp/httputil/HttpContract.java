// Stand-in for the channel framework's HttpContract: its server's URLs, on the SDK's server-address setting.
package com.obnetia.framework.funHttp.httputil;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.DeviceUtils2;

public class HttpContract {
    public static final String SDK_AUTHLOGIN = DeviceUtils2.getT(Constant.SERVER_URL_KEY, "") + "/framework/authlogin";
    public static final String SDK_PAY_ORDER = DeviceUtils2.getT(Constant.SERVER_URL_KEY, "") + "/framework/pay/order";
}
