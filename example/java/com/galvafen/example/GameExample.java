/*
 * Drives the SDK from the game's side under Robolectric. A callback prints and counts each result,
 * and awaitResult runs the main looper until that count moves. Each asynchronous step (init,
 * silent login, server list, the return from the cashier) is followed by awaitResult, so results
 * are printed in call order. Pay is followed instead by a loop that waits for a started activity.
 * Every call goes through the one ICoreSDK taken from GalvaFenGameSDK.
 */
package com.galvafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.ICoreSDK;
import com.galvafen.sdk.IGalvaFenSDKCallBack;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's part: starts the server stand-in, creates a plain game activity, inits the SDK
 * with a callback that prints every result, forwards the activity's lifecycle, then calls silent
 * login, the server list, role data and pay. Run it with `mvn -q test -Dtest=GameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Volatile so awaitResult's polling loop sees increments made by callbacks on any thread.
     */
    private volatile int results;

    private final IGalvaFenSDKCallBack callBack = new IGalvaFenSDKCallBack() {
        public void onInitResult(int code, String msg) { print("onInitResult", code, msg); }
        public void onLoginResult(int code, String uid, String name, String token, boolean more) {
            print("onLoginResult", code, "uid=" + uid + " name=" + name + " token=" + token + " more=" + more);
        }
        public void onPayResult(int code, String msg) { print("onPayResult", code, msg); }
        public void onUserAuthResult(int realType) { print("onUserAuthResult", realType, ""); }
        public void onLogoutResult(int code, String msg) { print("onLogoutResult", code, msg); }
        public void onExitResult(int code) { print("onExitResult", code, ""); }
        public void onServerListResult(int code, String data, String msg) { print("onServerListResult", code, data + " " + msg); }
    };

    /**
     * Every callback method goes through here, and its increment of results is what awaitResult
     * waits for; a callback that skipped it would leave awaitResult waiting until its bound.
     */
    private void print(String name, int code, String msg) {
        System.out.println(name + ": code=" + code + " " + msg);
        results++;
    }

    /** Runs the game's main looper until one more result arrives (or ten seconds pass). */
    private void awaitResult() throws InterruptedException {
        // The count is taken before pumping; when the 500 rounds of 20 ms end, the method returns
        // quietly without failing, so a missing result shows only as missing output.
        int before = results;
        for (int i = 0; i < 500 && results == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void play() throws Exception {
        StandInServer server = StandInServer.start();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        ICoreSDK sdk = GalvaFenGameSDK.getInstance();

        // Init comes first, and its onInitResult is awaited before the lifecycle calls and login
        // are made.
        sdk.init(game.get(), callBack);
        awaitResult();
        sdk.onStart();
        sdk.onResume();

        sdk.silenceLogin();
        awaitResult();
        System.out.println("sdk user: " + sdk.getSdkUserId() + ", type: " + sdk.queryUserType());

        sdk.requestAvailableServer();
        awaitResult();

        UserExtraData role = new UserExtraData();
        role.setDataType(1);
        role.setServerID("1");
        role.setServerName("一服");
        role.setRoleID("9001");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        sdk.submitExtraData(role);

        PayParams pay = new PayParams();
        pay.setProductId(1);
        pay.setProductName("60元宝");
        pay.setPrice(600);
        pay.setBuyNum(1);
        pay.setRoleID("9001");
        pay.setServerID("1");
        pay.setExtension("{}");
        sdk.pay(pay);
        // Pay reports no result at this point but starts the cashier activity, so this loop waits,
        // with the same 500 × 20 ms bound, for a started activity rather than for the result
        // count.
        for (int i = 0; i < 500 && shadowOf(game.get()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent cashier = shadowOf(game.get()).getNextStartedActivity();
        System.out.println("cashier page: " + cashier.getData());
        // The player comes back to the game; the billing stand-in answers unpaid.
        sdk.onPause();
        sdk.onResume();
        awaitResult();

        // Pause then stop mirror the activity leaving the foreground; no result is awaited after
        // them.
        sdk.onPause();
        sdk.onStop();
        System.out.println("requests: " + server.paths);
    }
}
