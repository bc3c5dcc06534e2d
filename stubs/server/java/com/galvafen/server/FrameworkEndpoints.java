// Stand-in for the channel framework's server: its token check and pay order.
package com.galvafen.server;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The channel framework's server, in the stand-in: its check of the SDK's login token and its pay
 * order.
 */
public class FrameworkEndpoints {
    /** The payType the next pay orders answer: 1 goes to the channel pay, 2 and 3 do not. */
    public static volatile int payType = 1;
    private static final AtomicInteger ORDERS = new AtomicInteger();

    static void install(StandInServer s) {
        // The token must be one the SDK's login handed out.
        s.on("/framework/authlogin", (params, request) -> {
            JSONObject user = params.get("token") == null ? null : s.tokens.get(params.get("token"));
            if (user == null || params.get("clientInfo") == null) {
                return StandInServer.fail("token invalid");
            }
            JSONObject data = new JSONObject();
            data.put("user_id", user.getString("sdkUserID"));
            data.put("token", "fw-" + params.get("token"));
            data.put("username", user.getString("userName"));
            data.put("openid", user.getString("openid"));
            return StandInServer.ok(data);
        });
        s.on("/framework/pay/order", (params, request) -> {
            JSONObject extension = new JSONObject();
            extension.put("uid", params.get("uid"));
            extension.put("product_id", params.get("product_id"));
            JSONObject payData = new JSONObject();
            payData.put("orderNo", "FW" + System.currentTimeMillis() + ORDERS.incrementAndGet());
            payData.put("extension", extension);
            JSONObject data = new JSONObject();
            data.put("pay_data", payData);
            data.put("payType", payType);
            return StandInServer.ok(data);
        });
    }
}
