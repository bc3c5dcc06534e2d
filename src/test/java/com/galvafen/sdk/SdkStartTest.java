/*
 * Tests how the application and the game reach the SDK. The application's lifecycle is forwarded
 * to GameApplicationListener, init works in both its forms and rejects null arguments, a failed
 * settings request gives init's reason, and settings stored by a successful init are read again by
 * initAllConfigs. Info getters are checked with no user logged in. Activity lifecycle calls reach
 * IActivityCallback listeners in order on the main thread, and a call from another thread arrives
 * only after the main looper runs.
 */
package com.galvafen.sdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.example.GameApplicationListener;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.widget.SDKSettingManager;
import com.galvafen.server.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/** The SDK as the application and the game join it. */
public class SdkStartTest extends SdkTestBase {
    /**
     * The singleton is seen through its interface, so state set on it carries from one test to the
     * next.
     */
    private final ICoreSDK sdk = GalvaFenGameSDK.getInstance();

    /**
     * Only the last n entries are compared, because the static CALLS list may hold calls from
     * earlier tests.
     */
    private static List<String> tail(List<String> list, int n) {
        return list.subList(list.size() - n, list.size());
    }

    @Test
    public void applicationForwardsItsLifeToTheGamesListener() {
        List<String> calls = GameApplicationListener.CALLS;
        // The application's attach and create already reached the listener before the test body
        // ran.
        assertEquals(Arrays.asList("attach", "create"), tail(calls, 2));
        Application app = RuntimeEnvironment.getApplication();
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        assertEquals(Arrays.asList("configuration", "terminate"), tail(calls, 2));
    }

    @Test
    public void initBothFormsAndNullArguments() {
        // initSdk uses the two-argument form; the config form must also succeed, and its app id
        // and key become what the getters return.
        assertEquals("init:1:init success", initSdk());
        GalvaFenGameConfig config = new GalvaFenGameConfig();
        config.setAppId("2002");
        config.setAppKey("k2");
        sdk.init(activity, config, callback);
        assertEquals("init:1:init success", waitFor("init:"));
        assertEquals("2002", sdk.getAppId());
        assertEquals("k2", sdk.getAppKey());
        // A null callback and a null activity are each rejected with a NullPointerException at the
        // call.
        assertThrows(NullPointerException.class, () -> sdk.init(activity, null));
        assertThrows(NullPointerException.class, () -> sdk.init(null, callback));
    }

    @Test
    public void initFailsWithTheReasonAndKeepsSettingsForTheNextStart() {
        // Before any successful init in this test, the stored checkGuest value is 0.
        assertEquals(0, SDKSettingManager.getInstance().getVariableSetting().getCheckGuest());
        try {
            // A failure reply's message follows the fixed prefix; a bare 500 response gives "请求失败"
            // instead.
            server.on("/sdk/settings", (p, r) -> StandInServer.fail("维护中"));
            assertEquals("init:0:获取SDK配置失败：维护中", initSdk());
            server.on("/sdk/settings", (p, r) -> new MockResponse().setResponseCode(500));
            assertEquals("init:0:获取SDK配置失败：请求失败", initSdk());
        } finally {
            // finally restores the normal settings route, so later inits succeed even when an
            // assertion fails.
            server.on("/sdk/settings", (p, r) -> StandInServer.ok(server.settings));
        }
        initSdk();
        // initAllConfigs reads back what the successful init stored, now with checkGuest 1 from
        // the server's settings.
        CoreInnerSDK.getInstance().initAllConfigs(RuntimeEnvironment.getApplication());
        assertEquals(1, SDKSettingManager.getInstance().getVariableSetting().getCheckGuest());
    }

    @Test
    public void infoCalls() {
        // No user is logged in, so the three user getters return null.
        assertNull(sdk.getSdkUserId());
        assertNull(sdk.getOpenId());
        assertNull(sdk.getSdkUserExt());
        // getClientInfo returns Base64 of a JSON object; flag 0 is Base64.DEFAULT.
        JSONObject info = JSON.parseObject(new String(android.util.Base64.decode(sdk.getClientInfo(), 0)));
        assertEquals(1, info.getIntValue("version_code"));
        assertEquals(5, info.getIntValue("package_id")); // the package id, as getCurrFlag
        assertEquals(GeneralUtils.getSessionId(), info.getString("session_id"));
        assertEquals("25", sdk.getMasterID());
        assertEquals(1234, sdk.getCurrChannel());
        assertEquals(5, sdk.getCurrFlag());
        assertEquals("galvafen", sdk.getSdkParams().getString("MN"));
    }

    @Test
    public void lifecycleReachesCallbacksOnTheMainThread() throws Exception {
        initSdk();
        List<String> calls = new CopyOnWriteArrayList<>();
        // The dynamic proxy records each method name, with "!" added off the main looper; equals
        // is answered by identity and not recorded.
        IActivityCallback cb = (IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IActivityCallback.class}, (p, m, a) -> {
                    if (m.getName().equals("equals")) return p == a[0];
                    calls.add(m.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : "!"));
                    return null;
                });
        CoreInnerSDK.getInstance().addListener(IActivityCallback.class, cb);
        try {
            // Called on the test thread, which is the main looper, every call reaches the listener
            // at once and in order.
            sdk.onStart(); sdk.onRestart(); sdk.onResume(); sdk.onPause(); sdk.onStop();
            sdk.onNewIntent(new Intent()); sdk.onActivityResult(1, 2, null); sdk.onDestroy();
            assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onPause", "onStop",
                    "onNewIntent", "onActivityResult", "onDestroy"), calls);
            calls.clear();
            // Once join returns, onResume from another thread has still not reached the listener;
            // it arrives only when the main looper is idled.
            Thread other = new Thread(sdk::onResume);
            other.start();
            other.join();
            assertTrue(calls.isEmpty());
            idleUntil(() -> !calls.isEmpty());
            assertEquals(Arrays.asList("onResume"), calls);
        } finally {
            // CoreInnerSDK is a singleton, so the listener is removed in finally to keep it out of
            // later tests.
            CoreInnerSDK.getInstance().removeListener(IActivityCallback.class, cb);
        }
    }
}
