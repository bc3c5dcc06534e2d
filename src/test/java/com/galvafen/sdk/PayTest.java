/*
 * Tests the SDK's pay flow against the local test server: refusal before login, order creation
 * with the cashier page opened through ACTION_VIEW, and the result reported once the activity
 * pauses and resumes. params builds one fixed order with a chosen extension, pay submits it and
 * returns the URI of the started activity, and resume drives onPause and onResume and takes the
 * next "pay:" line. Paying tests call initSdk, then silenceLogin, and wait for "login:1" before
 * paying.
 */
package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.galvafen.sdk.model.PayParams;
import com.galvafen.server.PayEndpoints;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PayTest extends SdkTestBase {

    /**
     * Fixed values let the order stored on the server be checked field by field; only the
     * extension varies between tests.
     */
    private PayParams params(String extension) {
        PayParams p = new PayParams();
        p.setProductId(7);
        p.setProductName("60元宝");
        p.setPrice(600);
        p.setRoleID("9001");
        p.setServerID("3");
        p.setOrderID("G-1");
        p.setExtension(extension);
        return p;
    }

    /** Pays and returns the cashier page the SDK opened. */
    private Uri pay(PayParams p) {
        GalvaFenGameSDK.getInstance().pay(p);
        // The cashier is started asynchronously, so the looper runs until a start is queued; peek
        // leaves it there for the get that follows.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cashier.getAction());
        return cashier.getData();
    }

    /**
     * Pausing and resuming makes the SDK check the order and report through onPayResult; waitFor
     * removes the line it returns, so a later call sees only a new result.
     */
    private String resume() {
        GalvaFenGameSDK.getInstance().onPause();
        GalvaFenGameSDK.getInstance().onResume();
        return waitFor("pay:");
    }

    @Test
    public void notLoggedInIsRefusedWithoutOrder() {
        initSdk();
        // The order count is taken before paying, so the refusal is shown to create no order on
        // the server.
        int orders = PayEndpoints.orders.size();
        GalvaFenGameSDK.getInstance().pay(params("{}"));
        assertEquals("pay:1000010:请先登录", waitFor("pay:"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, PayEndpoints.orders.size());
        // Null means no cashier page was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orderCashierAndResultOnResume() {
        initSdk();
        GalvaFenGameSDK.getInstance().silenceLogin();
        waitFor("login:1");
        String uid = GalvaFenGameSDK.getInstance().getSdkUserId();

        Uri page = pay(params("{}"));
        // With extension "{}" the cashier page is on the test server's URL and carries the order
        // number as the orderNo query parameter.
        assertTrue(page.toString().startsWith(server.url()));
        String orderNo = page.getQueryParameter("orderNo");
        Map<String, String> order = PayEndpoints.orders.get(orderNo);
        assertEquals(uid, order.get("uid"));
        // Joining the seven stored fields with "|" checks all of them against params in one
        // assertion.
        assertEquals("7|60元宝|600|9001|3|G-1|{}", order.get("productid") + "|" + order.get("productname") + "|"
                + order.get("price") + "|" + order.get("roleid") + "|" + order.get("serverid") + "|"
                + order.get("orderid") + "|" + order.get("extension"));
        // Nothing has marked this order paid, so the result after resume starts with code 1000012.
        assertTrue(resume().startsWith("pay:1000012:"));

        // A second order is marked paid on the server before resume, so this time the code is
        // 100009.
        PayEndpoints.markPaid(pay(params("{}")).getQueryParameter("orderNo"));
        assertTrue(resume().startsWith("pay:100009:"));
    }

    @Test
    public void webPayQueryUnreachableAndBadExtension() {
        initSdk();
        GalvaFenGameSDK.getInstance().silenceLogin();
        waitFor("login:1");
        // An extension with pm 1 and a url makes the SDK open that url instead of the server's
        // cashier page.
        assertEquals("https://pay.example/web?o=1", pay(params("{\"pm\":1,\"url\":\"https://pay.example/web?o=1\"}")).toString());
        // With queryDown set, the order query fails and resume reports 1000010 with the network
        // message; finally resets the static flag so it does not carry into later tests.
        PayEndpoints.queryDown = true;
        try {
            assertTrue(resume().startsWith("pay:1000010:网络连接失败"));
        } finally {
            PayEndpoints.queryDown = false;
        }
        assertTrue(pay(params("")).toString().startsWith(server.url())); // an empty extension never switches
        // An extension that is not JSON makes pay throw on the calling thread instead of answering
        // through the callback.
        assertThrows(IllegalArgumentException.class, () -> GalvaFenGameSDK.getInstance().pay(params("pm=1")));
    }
}
