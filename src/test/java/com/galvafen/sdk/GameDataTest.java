/*
 * Tests for game data collection: events become CollectData rows in SQLite, and a pulse sends
 * stored rows over the statistics link and deletes them, while DataSocketEndpoints records what
 * the fake socket server receives. key turns a row into a short text so tests can compare lists,
 * and sent(from) reads only the messages after a mark. The test that turns link statistics off
 * restores them in finally, and dropLink clears a link kept from an earlier test.
 */
package com.galvafen.sdk;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.database.DatabaseManager;
import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.gamedata.socket.PulseJob;
import com.galvafen.gamedata.socket.SocketClientMgr;
import com.galvafen.gamedata.utils.LogTemplate;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.server.DataSocketEndpoints;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class GameDataTest extends SdkTestBase {
    private final ICoreSDK sdk = GalvaFenGameSDK.getInstance();
    /**
     * Built directly so a test can run a pulse at once with pulse.run().
     */
    private final PulseJob pulse = new PulseJob(SocketClientMgr.getInstance());

    /** A row as "tag:dataType", or "role:roleID:dataType" for a role event. */
    private static String key(CollectData row) {
        // A row whose data has tag 1050 and type 1 gives 1050:1; a role row for roleID r9 with
        // type 3 gives role:r9:3.
        JSONObject data = JSON.parseObject(row.getDataMap());
        JSONObject role = data.getJSONObject("data_key_role");
        return (role == null ? data.getString("data_key_tag") : "role:" + role.getString("roleID")) + ":" + row.getDataType();
    }

    private static List<String> stored() {
        List<String> keys = new ArrayList<>();
        for (CollectData row : SQLiteDatabaseHolder.getInstance().query(CollectData.class)) keys.add(key(row));
        return keys;
    }

    private static List<String> sent(int from) {
        List<String> keys = new ArrayList<>();
        for (String text : DataSocketEndpoints.MESSAGES.subList(from, DataSocketEndpoints.MESSAGES.size())) {
            // Each message is parsed back into a CollectData, so it keys like a stored row.
            keys.add(key(JSON.parseObject(text, CollectData.class)));
        }
        return keys;
    }

    /** Forgets the link opened by an earlier test, as at a fresh start. */
    private static void dropLink() throws Exception {
        Field field = SocketClientManager.class.getDeclaredField("wsManager");
        // wsManager is private, so reflection sets it to null.
        field.setAccessible(true);
        field.set(SocketClientManager.get(), null);
    }

    private void linkStats(int on) {
        server.settings.getJSONObject("support").put("enableLinkStats", on);
    }

    @Test
    public void tagsAndRoleEventsStayStoredWithLinkStatsOff() throws Exception {
        linkStats(0);
        try {
            dropLink();
            initSdk();
            sdk.silenceLogin();
            waitFor("login:1");
            sdk.requestAvailableServer();
            waitFor("servers:1");
            UserExtraData role = new UserExtraData();
            role.setDataType(2);
            role.setRoleID("r9");
            // The role is submitted with dataType 2, yet its stored row has type 3, as the list
            // below expects.
            sdk.submitExtraData(role);
            pulse.run();
            // With link stats off, a pulse opens no link.
            assertNull(SocketClientManager.get().getWsManager());
            // The assertion message is the stored list, so a failure shows what was kept.
            assertTrue(stored().toString(), stored().containsAll(Arrays.asList(
                    "1050:1", "1051:1", "1200:1", "2000:2", "2200:2", "3000:3", "3050:3", "role:r9:3")));
            for (CollectData row : SQLiteDatabaseHolder.getInstance().query(CollectData.class)) {
                if (key(row).equals("2200:2")) { // the login's row carries the device's ids
                    JSONObject data = JSON.parseObject(row.getDataMap());
                    assertEquals(DeviceUtils2.getUniqueId() + "|" + DeviceUtils2.getImei(),
                            data.getString("data_key_devices_id") + "|" + data.getString("data_key_imei"));
                }
            }
            // The device id is not empty, so the match above is not between two empty values.
            assertFalse(DeviceUtils2.getUniqueId().isEmpty());
            List<String> seen = stored();
            seen.addAll(sent(0));
            // 1000:1 is looked for among both the stored rows and every message sent so far, since
            // it may have left over an earlier test's link.
            assertTrue(seen.contains("1000:1"));
        } finally {
            linkStats(1);
        }
    }

    @Test
    public void rowsAddedBeforeTheDatabaseOpensAreWrittenWhenItDoes() {
        DatabaseManager early = new DatabaseManager();
        CollectData row = new CollectData();
        row.setDataMap("{\"data_key_tag\":7}");
        row.setDataType(9);
        // The manager has no database yet, so the row is held rather than written.
        early.insert2(row);
        assertFalse(stored().contains("7:9"));
        // init2 opens the database and writes the held row.
        early.init2(activity);
        assertTrue(stored().contains("7:9"));
    }

    @Test
    public void pulseSendsRowsOverTheLinkAndDeletesThem() {
        initSdk();
        final int from = DataSocketEndpoints.MESSAGES.size();
        idleUntil(() -> {
            // Pulses repeatedly until every stored row is gone and 1051:1 has been sent.
            pulse.run();
            return stored().isEmpty() && sent(from).contains("1051:1");
        });
        JSONObject user = JSON.parseObject(DataSocketEndpoints.USERS.get(from));
        assertEquals(GeneralUtils.getSessionId(), user.getString("session_id"));
        assertEquals("1001", user.getString("app_id"));
        assertEquals("log,sdk-statistics", user.getString("route"));

        // A tag added with true (login's 2000) goes without waiting for a pulse.
        final int later = DataSocketEndpoints.MESSAGES.size();
        sdk.silenceLogin();
        idleUntil(() -> sent(later).contains("2000:2"));
        waitFor("login:1");
    }

    @Test
    public void pulseRunsOnceWhileTheActivityIsStarted() throws Exception {
        // onStart and onResume together must leave one pulse scheduled, and onPause with onStop
        // must cancel it.
        sdk.onStart();
        sdk.onResume();
        assertEquals(1, livePulses());
        sdk.onPause();
        sdk.onStop();
        assertEquals(0, livePulses());
    }

    private static int livePulses() throws Exception {
        Field field = SocketClientMgr.class.getDeclaredField("executor");
        field.setAccessible(true);
        int live = 0;
        for (Runnable job : ((ScheduledThreadPoolExecutor) field.get(SocketClientMgr.getInstance())).getQueue()) {
            // Cancelled jobs can stay in the executor's queue, so only jobs not cancelled are
            // counted.
            if (!((Future<?>) job).isCancelled()) live++;
        }
        return live;
    }

    @Test
    public void crashIsLoggedThenPassedToThePreviousHandler() throws Exception {
        final List<Throwable> passed = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The test handler is set before initAllConfigs, so the SDK's handler finds it as the
        // previous one to pass the crash to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            CoreInnerSDK.getInstance().initAllConfigs(activity.getApplication()); // as GalvaFenApplication.onCreate does
            Thread game = new Thread(() -> { throw new IllegalStateException("boom"); });
            game.start();
            // join returns after the thread's uncaught handler has run, so passed is filled by
            // then.
            game.join();
            assertEquals("boom", passed.get(0).getMessage());
            boolean logged = false;
            // The crash must also appear in the log under the GalvaFenSDK tag.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GalvaFenSDK")) logged |= item.msg.contains("IllegalStateException: boom");
            assertTrue(logged);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void rowsWithOneIdAreOneInAHashSet() {
        CollectData stored = new CollectData(1, "{}", 2, 0L);
        CollectData changed = new CollectData(1, "{\"data_key_tag\":1000}", 3, 0L);
        // Equality and hash go by the id alone: the same id with different data and type still
        // matches.
        assertEquals(stored, changed);
        assertTrue(new HashSet<>(Collections.singleton(stored)).contains(changed));
    }

    @Test
    public void logTemplateLooksInTheEventsFieldList() {
        DeviceUtils2.put("XY_GAME_LOG_TEMPLATE", "{\"role\":[\"roleID\"]}");
        // The template maps an event name to its field list; a field counts only in its own
        // event's list.
        assertTrue(LogTemplate.hasTemplateField("role", "roleID"));
        assertFalse(LogTemplate.hasTemplateField("role", "role"));
        assertFalse(LogTemplate.hasTemplateField("pay", "roleID"));
    }
}
