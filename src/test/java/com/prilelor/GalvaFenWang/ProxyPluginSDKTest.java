/*
 * Drives the ProxyPluginSDK singleton the way the channel framework would and checks the results
 * it passes to JyslSDK's result callback, recorded in results as "fw:code:data". Setup gives the
 * framework the test activity, clears the role statics and calls IninSDK, so every test starts
 * with an init result on its way; the helpers wait for it before logging in. Codes seen here: 1
 * init, 2 failed init, 3 login, 4 failed login, 7 logout, 9 a paid order and 11 an unpaid one. The
 * SDK's dialogs are driven by finding views by resource name and clicking them, with the main
 * looper idled between steps.
 */
package com.prilelor.GalvaFenWang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.SdkTestBase;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.server.AccountEndpoints;
import com.galvafen.server.FrameworkEndpoints;
import com.galvafen.server.PayEndpoints;
import com.galvafen.server.StandInServer;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.RoleInfo;
import com.obnetia.openapi.JyslSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The channel plugin as the framework drives it; framework results are recorded as "fw:code:data". */
public class ProxyPluginSDKTest extends SdkTestBase {
    private final ProxyPluginSDK plugin = ProxyPluginSDK.getInstance();

    @Before
    public void hostFramework() {
        JyslSDK.getInstance().setActivity(activity);
        JyslSDK.getInstance().setResultCallback((code, data) -> results.add("fw:" + code + ":" + data));
        PrileLorConfig.onEnterRoleInfo = PrileLorConfig.onCreateRoleInfo = PrileLorConfig.onLevelUpRoleInfo = null;
        // Pay type 1 is the one that leads to an SDK order; the pay test switches to types 2 and 3
        // to show that those do not.
        FrameworkEndpoints.payType = 1;
        plugin.IninSDK();
    }

    private JSONObject fw(String prefix) throws Exception {
        // The part after the prefix is the result's data, parsed as JSON.
        return new JSONObject(waitFor(prefix).substring(prefix.length()));
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(GalvaFenResourceUtils.getId(activity, name));
    }

    private void submitLogin(String account) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) view(dialog, "xy_login_account")).setText(account);
        ((EditText) view(dialog, "xy_login_password")).setText("pw123");
        view(dialog, "xy_login_submit").performClick();
    }

    private JSONObject login(String account) throws Exception {
        waitFor("fw:1:");
        plugin.login();
        // The login dialog is looked up right after this, so the main looper's clock is moved on
        // 1100 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        submitLogin(account);
        return fw("fw:3:");
    }

    @Test
    public void initReportsFrameworkIdsAndFailedInitReports2() throws Exception {
        JSONObject ok = fw("fw:1:");
        assertEquals("{\"game_id\":\"2001\",\"partner_id\":\"36\",\"channel_id\":\"1234\",\"game_pkg\":\"galvafen_2001\"}", ok.toString());
        assertEquals("1001", GalvaFenGameSDK.getInstance().getAppId());
        assertEquals("a6c2f0e4b8d1", GalvaFenGameSDK.getInstance().getAppKey());
        assertTrue(PrileLorConfig.getInstance().isInit());

        // With settings failing, a second init must report code 2 with the same ids and leave the
        // framework not initialised. The route is put back in finally for later tests.
        server.on("/sdk/settings", (p, r) -> StandInServer.fail("down"));
        try {
            plugin.IninSDK();
            assertEquals(ok.toString(), fw("fw:2:").toString());
            assertFalse(PrileLorConfig.getInstance().isInit());
        } finally {
            server.on("/sdk/settings", (p, r) -> StandInServer.ok(server.settings));
        }
    }

    @Test
    public void loginKeepsFrameworkUserAndSwitchReportsOldUserFirst() throws Exception {
        JSONObject first = login("fw_first");
        String uid = first.getString("user_id");
        assertEquals(GalvaFenGameSDK.getInstance().getSdkUserId(), uid);
        // The SDK user id serves as uid, account and new uid, while the user name is the account
        // typed in.
        assertEquals(Arrays.asList(uid, uid, uid, "fw_first"), Arrays.asList(PrileLorConfig.sUid,
                PrileLorConfig.sAccount, PrileLorConfig.sNewUid, PrileLorConfig.sUserName));
        assertEquals(first.getString("token"), PrileLorConfig.sToken);
        assertTrue(PrileLorConfig.getInstance().isLogin());

        GalvaFenGameSDK.getInstance().showAccountCenter();
        view(ShadowDialog.getLatestDialog(), "xy_account_switch").performClick();
        submitLogin("fw_second");
        // On a switch the old user is logged out first, with its uid as both uid and account; only
        // then is the new login reported.
        assertEquals(new JSONObject().put("uid", uid).put("account", uid).toString(), fw("fw:7:").toString());
        assertEquals("fw_second", fw("fw:3:").getString("username"));
        assertEquals(GalvaFenGameSDK.getInstance().getSdkUserId(), PrileLorConfig.sUid);
        plugin.logout();
    }

    @Test
    public void refusedTokenAfterSwitchLetsLoginAskAgain() throws Exception {
        login("fw_kept");
        GalvaFenGameSDK.getInstance().showAccountCenter();
        view(ShadowDialog.getLatestDialog(), "xy_account_switch").performClick();
        Dialog switching = ShadowDialog.getLatestDialog();
        submitLogin("fw_refused");
        waitFor("fw:7:");
        // Dropping the new user's tokens on the server makes its token check fail, which the SDK
        // shows as the toast awaited below.
        server.tokens.values().removeIf(user -> "fw_refused".equals(user.getString("userName")));
        idleUntil(() -> "token invalid".equals(ShadowToast.getTextOfLatestToast()));
        plugin.login(); // an app game asks again itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog again = ShadowDialog.getLatestDialog();
        // A login after the refusal must open a new login dialog rather than reuse the one from
        // the switch.
        assertNotSame(switching, again);
        assertTrue(again.isShowing());
        assertNotNull(view(again, "xy_login_submit"));
    }

    @Test
    public void failedLoginReports4Then7() throws Exception {
        waitFor("fw:1:");
        plugin.login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Cancelling the login dialog is what makes the login fail.
        ShadowDialog.getLatestDialog().cancel();
        waitFor("fw:4:");
        // Besides fw:4, the test expects a logout result at the head of results.
        assertTrue(results.get(0).startsWith("fw:7:"));
        assertFalse(PrileLorConfig.getInstance().isLogin());
    }

    @Test
    public void logoutReports7AndLogsSdkOutAndBackAsksExit() throws Exception {
        String uid = login("fw_logout").getString("user_id");
        plugin.logout();
        // Logout reports code 7 twice: first with null data, then with the old uid.
        assertEquals("fw:7:null", waitFor("fw:7:"));
        assertEquals(uid, fw("fw:7:").getString("uid"));
        assertNull(GalvaFenGameSDK.getInstance().getSdkUserId());
        assertFalse(PrileLorConfig.getInstance().isLogin());

        // The plugin handles Back itself and shows an exit dialog once the looper runs.
        assertTrue(plugin.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private DcPayParam pay() {
        DcPayParam p = new DcPayParam();
        p.setProductId("3");
        p.setProductName("60元宝");
        p.setPrice(6);
        p.setRoleId("9001");
        p.setServerId("1");
        return p;
    }

    private Intent payOnCashier(DcPayParam p) {
        plugin.localpay(p);
        // The cashier opens asynchronously, so the test waits for the started activity. Its data
        // URI carries the SDK order number.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void localpayMakesFrameworkOrderThenSdkPay() throws Exception {
        String uid = login("fw_pay").getString("user_id");
        DcPayParam unpaid = pay();
        // The SDK order holds the price in cents, so 6.5 becomes "650".
        unpaid.setPrice(6.5f);
        Intent first = payOnCashier(unpaid);
        assertEquals("650", PayEndpoints.orders.get(first.getData().getQueryParameter("orderNo")).get("price"));
        // The order id comes from the framework's order, and the extension JSON carries the
        // logged-in uid.
        assertTrue(unpaid.getOrderID().startsWith("FW"));
        assertEquals(uid, new JSONObject(unpaid.getExtension()).getString("uid"));
        // Leaving and coming back without paying reports 11; after markPaid, the next resume
        // reports 9.
        plugin.onPause();
        plugin.onResume();
        waitFor("fw:11:");

        Intent cashier = payOnCashier(pay());
        PayEndpoints.markPaid(cashier.getData().getQueryParameter("orderNo"));
        plugin.onResume();
        waitFor("fw:9:");

        int sdkOrders = Collections.frequency(server.paths, "/sdk/pay/order");
        // With pay types 2 and 3 the framework order is still made, since an order id is set, but
        // no SDK order is placed and no cashier opens.
        for (int type : new int[]{2, 3}) {
            FrameworkEndpoints.payType = type;
            DcPayParam other = pay();
            plugin.localpay(other);
            idleUntil(() -> other.getOrderID() != null);
        }
        // This gives any late request time to arrive before the counts are compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sdkOrders, Collections.frequency(server.paths, "/sdk/pay/order"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void roleEventsSendDataTypesOnlyWithRoleInfo() throws Exception {
        login("fw_role");
        int before = AccountEndpoints.roles.size();
        // The test expects these three calls to send nothing without role info, so every role sent
        // from here on must carry the role set below.
        plugin.createRole();
        plugin.enterGame();
        plugin.roleUpLevel();
        RoleInfo role = new RoleInfo("1", "一服", "9001", "勇者", 5, "1700000000");
        PrileLorConfig.onCreateRoleInfo = PrileLorConfig.onEnterRoleInfo = PrileLorConfig.onLevelUpRoleInfo = role;
        plugin.createRole();
        plugin.enterGame();
        plugin.roleUpLevel();
        idleUntil(() -> AccountEndpoints.roles.size() >= before + 3);
        List<String> types = new ArrayList<>();
        for (Map<String, String> sent : AccountEndpoints.roles.subList(before, AccountEndpoints.roles.size())) {
            types.add(sent.get("datatype"));
            assertEquals("9001:5:1700000000", sent.get("roleid") + ":" + sent.get("rolelevel") + ":" + sent.get("rolectime"));
        }
        // The three reports may arrive in any order, so the datatypes are sorted before comparing.
        Collections.sort(types);
        assertEquals(Arrays.asList("1", "2", "3"), types);
    }

    @Test
    public void selectUserAuthButtonsAndAutoIdCard() throws Exception {
        login("fw_auth");
        String[] asked = new String[3];
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 3; i++) {
            plugin.selectUserAuth(activity);
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            choice.getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog auth = ShadowDialog.getLatestDialog();
            // Each entry is the phone and ID-card visibility, where 0 is View.VISIBLE and 8 is
            // View.GONE.
            asked[i] = view(auth, "xy_auth_phone").getVisibility() + "/" + view(auth, "xy_auth_id_card").getVisibility();
        }
        // 1 phone, 3 ID and phone, 2 ID.
        assertArrayEquals(new String[]{"0/8", "0/0", "8/0"}, asked);

        int queries = Collections.frequency(server.paths, "/sdk/auth/query");
        // autoIdCard must trigger at least one more auth query.
        plugin.autoIdCard();
        idleUntil(() -> Collections.frequency(server.paths, "/sdk/auth/query") > queries);
    }
}
