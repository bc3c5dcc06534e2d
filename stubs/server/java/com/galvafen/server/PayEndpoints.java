// Stand-in for the SDK server's billing service: orders stay unpaid unless a test marks one paid.
package com.galvafen.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Stand-in for the SDK server's billing service: it keeps each order with the params it came
 * with and answers it unpaid; only markPaid (a test's own call, standing in for the player
 * paying on the cashier page) makes it paid.
 */
public class PayEndpoints {
    /** Orders by their number: the params each order request held. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** While true, the order query drops the connection: the billing service cannot be reached. */
    public static volatile boolean queryDown;
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger lastOrder = new AtomicInteger(20000);

    public static void markPaid(String orderNo) {
        paid.add(orderNo);
    }

    static void install(final StandInServer s) {
        s.on("/sdk/pay/order", (params, request) -> {
            JSONObject user = s.tokens.get(String.valueOf(params.get("token")));
            if (user == null || !user.getString("sdkUserID").equals(params.get("uid"))) {
                return StandInServer.fail("请先登录");
            }
            String orderNo = "P" + lastOrder.incrementAndGet();
            orders.put(orderNo, params);
            JSONObject data = new JSONObject();
            data.put("orderNo", orderNo);
            data.put("payUrl", s.url() + "/sdk/pay/cashier?orderNo=" + orderNo);
            return StandInServer.ok(data);
        });
        s.on("/sdk/pay/query", (params, request) -> {
            if (queryDown) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
            String orderNo = params.get("orderNo");
            if (!orders.containsKey(orderNo)) {
                return StandInServer.fail("订单不存在");
            }
            JSONObject data = new JSONObject();
            data.put("orderNo", orderNo);
            data.put("status", paid.contains(orderNo) ? 1 : 0);
            return StandInServer.ok(data);
        });
    }
}
