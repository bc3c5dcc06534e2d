package com.galvafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.mobads.action.BaiduAction;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.server.StandInServer;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.RoleInfo;
import com.obnetia.framework.plugin.IStatisticsPlugin;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.GalvaFenWang.ProxyPluginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Plays the channel framework's part: starts the server stand-in, creates the game's activity,
 * hands it and a result callback that prints each result to JyslSDK, then drives the channel
 * plugin: init, login through the SDK's login dialog, role data, pay and logout. Beside it, it
 * loads the statistics plugin by its class name and calls its hooks, and prints what reached Baidu.
 * Run it with `mvn -q test -Dtest=FrameworkExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkExample {
    private volatile int results;

    /** Runs the main looper until one more result arrives (or ten seconds pass). */
    private void awaitResult() throws InterruptedException {
        int before = results;
        for (int i = 0; i < 500 && results == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void play() throws Exception {
        StandInServer server = StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JyslSDK.getInstance().setActivity(game);
        IStatisticsPlugin stats = (IStatisticsPlugin) Class.forName("com.obnetia.baidu.DcBaiduAction_BAIdu").newInstance();
        stats.initMedia(game);
        stats.initStatistics(game);
        JyslSDK.getInstance().setResultCallback((code, data) -> {
            System.out.println("onResult: code=" + code + " " + data);
            results++;
        });
        ProxyPluginSDK plugin = ProxyPluginSDK.getInstance();
        plugin.onCreate(null);

        plugin.IninSDK();
        awaitResult();

        // The channel login opens after 1.1 s; the player fills the SDK's login dialog.
        plugin.login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(GalvaFenResourceUtils.getId(game, "xy_login_account"))).setText("framework_player");
        ((EditText) login.findViewById(GalvaFenResourceUtils.getId(game, "xy_login_password"))).setText("secret1");
        login.findViewById(GalvaFenResourceUtils.getId(game, "xy_login_submit")).performClick();
        awaitResult();
        System.out.println("framework user: uid=" + PrileLorConfig.sUid + " name=" + PrileLorConfig.sUserName
                + " token=" + PrileLorConfig.sToken + " login=" + PrileLorConfig.getInstance().isLogin());
        stats.registerEvent(PrileLorConfig.sUid, true);

        PrileLorConfig.onCreateRoleInfo = new RoleInfo("1", "一服", "9001", "勇者", 1, "1700000000");
        PrileLorConfig.onEnterRoleInfo = PrileLorConfig.onCreateRoleInfo;
        plugin.createRole();
        plugin.enterGame();
        PrileLorConfig.onLevelUpRoleInfo = new RoleInfo("1", "一服", "9001", "勇者", 2, "1700000000");
        PrileLorConfig.sRoleLevel = "2";
        plugin.roleUpLevel();
        stats.roleUpEvent();

        DcPayParam pay = new DcPayParam();
        pay.setProductId("1");
        pay.setProductName("60元宝");
        pay.setProductDesc("60元宝");
        pay.setPrice(6);
        pay.setRoleId("9001");
        pay.setRoleName("勇者");
        pay.setRoleLevel(1);
        pay.setServerId("1");
        pay.setServerName("一服");
        plugin.localpay(pay);
        for (int i = 0; i < 500 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent cashier = shadowOf(game).getNextStartedActivity();
        System.out.println("framework order " + pay.getOrderID() + ", cashier page: " + cashier.getData());
        // The player comes back to the game; the billing stand-in answers unpaid.
        plugin.onPause();
        stats.eventOnPause(game);
        plugin.onResume();
        stats.eventOnResume(game);
        awaitResult();

        plugin.logout();
        awaitResult();
        System.out.println("requests: " + server.paths);
        System.out.println("Baidu: " + BaiduAction.CALLS);
    }
}
