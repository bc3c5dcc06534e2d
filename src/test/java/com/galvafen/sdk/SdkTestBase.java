package com.galvafen.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvafen.server.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's activity, the server stand-in and a callback that writes each result as a line such as
 * "init:1:msg", "login:1:uid:name:token:false", "pay:100009:msg", "auth:1000054", "logout:1:msg",
 * "exit:1" or "servers:1:success:json".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StandInServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected final List<String> results = new CopyOnWriteArrayList<>();

    protected final IGalvaFenSDKCallBack callback = new IGalvaFenSDKCallBack() {
        public void onInitResult(int code, String msg) { results.add("init:" + code + ":" + msg); }
        public void onLoginResult(int code, String uid, String name, String token, boolean more) {
            results.add("login:" + code + ":" + uid + ":" + name + ":" + token + ":" + more);
        }
        public void onPayResult(int code, String msg) { results.add("pay:" + code + ":" + msg); }
        public void onUserAuthResult(int realType) { results.add("auth:" + realType); }
        public void onLogoutResult(int code, String msg) { results.add("logout:" + code + ":" + msg); }
        public void onExitResult(int code) { results.add("exit:" + code); }
        public void onServerListResult(int code, String data, String msg) { results.add("servers:" + code + ":" + data + ":" + msg); }
    };

    @Before
    public void startGame() throws Exception {
        server = StandInServer.start();
        CoreInnerSDK.getInstance().setUserInfo(null);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** Inits the SDK with the game's activity and waits for onInitResult. */
    protected String initSdk() {
        GalvaFenGameSDK.getInstance().init(activity, callback);
        return waitFor("init:");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a result line that starts with the prefix, takes it out and returns it. */
    protected String waitFor(final String prefix) {
        final String[] found = new String[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (String line : results) {
                    if (line.startsWith(prefix)) {
                        results.remove(line);
                        found[0] = line;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
