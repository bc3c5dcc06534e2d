/*
 * Robolectric tests that drive the SDK's account flows through its real dialogs against the fake
 * server from SdkTestBase. The static helpers fill a dialog's fields by resource id name, click a
 * button and wait for the callback line, and other tests reuse them. Results come back as
 * colon-separated lines such as login:status:user id:name:token followed by a true/false field.
 * Tests that change server.settings put the value back in finally, so later tests see the usual
 * server.
 */
package com.galvafen.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.model.bean.UserType;
import com.galvafen.server.AccountEndpoints;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountTest extends SdkTestBase {
    /**
     * The SDK is a singleton shared by every test; the tests re-init it rather than creating a new
     * one.
     */
    private final ICoreSDK sdk = GalvaFenGameSDK.getInstance();

    /** Fills the latest dialog's fields (id name, text, ...) and clicks the button. */
    static Dialog submit(Activity a, String button, String... fields) {
        Dialog d = ShadowDialog.getLatestDialog();
        // fields alternates id names and texts, e.g. xy_login_account, bob, xy_login_password, pw
        // fills two fields; with no fields only the click happens, as for the account center
        // buttons.
        for (int i = 0; i < fields.length; i += 2)
            ((EditText) d.findViewById(GalvaFenResourceUtils.getId(a, fields[i]))).setText(fields[i + 1]);
        d.findViewById(GalvaFenResourceUtils.getId(a, button)).performClick();
        return d;
    }

    /** Logs in through the open login dialog and returns the login line. */
    static String submitLogin(SdkTestBase t, String account) {
        submit(t.activity, "xy_login_submit", "xy_login_account", account, "xy_login_password", "pw");
        return t.waitFor("login:");
    }

    static String login(SdkTestBase t, String account) {
        // The login dialog has to be open before submitLogin fills it.
        GalvaFenGameSDK.getInstance().login();
        return submitLogin(t, account);
    }

    private void toast(final String text) {
        // Waits until the latest toast shows exactly this text.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginReportsTheUser() {
        initSdk();
        List<String> told = new CopyOnWriteArrayList<>();
        CoreInnerSDK.getInstance().addTokenListener(told::add);
        String name = "a" + System.nanoTime();
        // A line such as login:1:<id>:a123:<token>:false splits into six parts, so index 4 is the
        // token also passed to the token listener.
        String[] line = login(this, name).split(":");
        assertEquals("1", line[1]);
        assertEquals(sdk.getSdkUserId(), line[2]);
        assertEquals(name, line[3]);
        assertEquals("false", line[5]);
        assertEquals(line[4], JSON.parseObject(told.get(0)).getString("token"));
        assertEquals(sdk.getOpenId(), JSON.parseObject(told.get(0)).getString("openid"));
    }

    @Test
    public void loginDialogRefusesEmptyOrWrongAndCloseFails() {
        initSdk();
        String name = "b" + System.nanoTime();
        login(this, name);
        sdk.login();
        // Counts the login requests so far, so the check below proves that an empty password sends
        // none.
        int sent = Collections.frequency(server.paths, "/sdk/user/login");
        Dialog d = submit(activity, "xy_login_submit", "xy_login_account", name, "xy_login_password", "");
        toast("请填写完整");
        assertEquals(sent, Collections.frequency(server.paths, "/sdk/user/login"));
        // Only the password is set, so the account keeps the name typed before.
        submit(activity, "xy_login_submit", "xy_login_password", "wrong");
        toast("密码错误");
        // A wrong password keeps the dialog open and reports nothing to the game.
        assertTrue(d.isShowing() && results.isEmpty());
        d.cancel();
        // Cancelling the dialog reports a failed login with every user field null.
        assertEquals("login:0:null:null:null:false", waitFor("login:"));
    }

    @Test
    public void silenceLoginTakesKeptTokenElseGuest() {
        initSdk();
        sdk.silenceLogin();
        waitFor("login:1:");
        // The fake server starts with checkGuest on, under which a silent guest login reads as
        // GUEST; with the check off, after a re-init, the same session reads NORMAL.
        assertEquals(UserType.GUEST, sdk.queryUserType());
        server.settings.put("checkGuest", 0);
        try {
            initSdk();
            assertEquals(UserType.NORMAL, sdk.queryUserType());
        } finally {
            server.settings.put("checkGuest", 1);
        }
        String user = login(this, "c" + System.nanoTime());
        sdk.silenceLogin();
        assertEquals(user, waitFor("login:"));
        server.tokens.remove(user.split(":")[4]); // the server no longer knows the kept token
        sdk.silenceLogin();
        // A kept token the server rejects gives a failed login rather than a guest.
        assertEquals("login:0:null:null:null:false", waitFor("login:"));
        int guests = Collections.frequency(server.paths, "/sdk/user/guest");
        // The next silent login then makes exactly one guest request.
        sdk.silenceLogin();
        waitFor("login:1:");
        assertEquals(guests + 1, Collections.frequency(server.paths, "/sdk/user/guest"));
    }

    @Test
    public void accountCenterSwitchesAndLogsOut() {
        initSdk();
        String first = login(this, "d" + System.nanoTime());
        sdk.showAccountCenter();
        submit(activity, "xy_account_switch");
        String second = submitLogin(this, "e" + System.nanoTime());
        // The last field is true after a switch, and the line carries the new current user id.
        assertTrue(second.endsWith(":true") && second.contains(":" + sdk.getSdkUserId() + ":"));
        assertNotEquals(first.split(":")[2], sdk.getSdkUserId());
        sdk.showAccountCenter();
        submit(activity, "xy_account_logout");
        assertTrue(waitFor("logout:").startsWith("logout:1:"));
    }

    @Test
    public void logoutForgetsUserAndToken() {
        initSdk();
        List<String> told = new CopyOnWriteArrayList<>();
        CoreInnerSDK.getInstance().addTokenListener(told::add);
        login(this, "f" + System.nanoTime());
        sdk.logout();
        assertTrue(waitFor("logout:").startsWith("logout:1:"));
        assertNull(sdk.getSdkUserId());
        // Logout tells the token listeners null as their second message.
        assertNull(told.get(1));
        // After logout, a silent login comes back as a guest, not as the user who logged out.
        sdk.silenceLogin();
        waitFor("login:1:");
        assertEquals(UserType.GUEST, sdk.queryUserType());
    }

    @Test
    public void floatMenuOpensAccountCenterWhenConfigured() {
        GalvaFenGameConfig config = new GalvaFenGameConfig();
        config.setAppId("1001");
        config.setAppKey("a6c2f0e4b8d1");
        config.setShowFloat(false);
        sdk.init(activity, config, callback);
        waitFor("init:");
        login(this, "g" + System.nanoTime());
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // With showFloat false, showFloatMenu must add no view to the content.
        sdk.showFloatMenu();
        assertEquals(views, content.getChildCount());
        config.setShowFloat(true);
        // A second init with showFloat true takes effect on the same SDK instance.
        sdk.init(activity, config, callback);
        waitFor("init:");
        sdk.showFloatMenu();
        // The float view is the child added after the counted ones; clicking it opens the account
        // center, recognised by its switch button.
        content.getChildAt(views).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(GalvaFenResourceUtils.getId(activity, "xy_account_switch")));
        sdk.hideFloatMenu();
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void exitAsksFirst() {
        initSdk();
        sdk.exit();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining closes the dialog without a result; only accepting reports exit:1.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !d.isShowing());
        assertTrue(results.isEmpty());
        sdk.exit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("exit:1", waitFor("exit:"));
    }

    @Test
    public void roleDataReachesServerWithEveryField() {
        initSdk();
        login(this, "h" + System.nanoTime());
        UserExtraData role = new UserExtraData();
        role.setDataType(2);
        role.setServerID("7");
        role.setServerName("七服");
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("3");
        role.setRoleCTime(1700000000L);
        role.setRoleLevelIMTime(1700000100L);
        role.setMoneyNum("0");
        role.setVip("1");
        role.setPower("9");
        // The new role lands at index before in the recorded list, which is read once the list
        // grows.
        int before = AccountEndpoints.roles.size();
        sdk.submitExtraData(role);
        idleUntil(() -> AccountEndpoints.roles.size() > before);
        Map<String, String> got = AccountEndpoints.roles.get(before);
        assertEquals(sdk.getSdkUserId(), got.get("uid"));
        // Pairs of lower-case parameter name and expected value; the name is the assertion
        // message, so a failure names the field.
        String[] expected = {"datatype", "2", "serverid", "7", "servername", "七服", "roleid", "r1", "rolename", "勇者",
                "rolelevel", "3", "rolectime", "1700000000", "rolelevelimtime", "1700000100", "moneynum", "0", "vip", "1", "power", "9"};
        for (int i = 0; i < expected.length; i += 2) assertEquals(expected[i], expected[i + 1], got.get(expected[i]));
    }
}
