package com.galvafen.sdk.component;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.database.DatabaseManager;
import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.gamedata.model.MonitorType;
import com.galvafen.gamedata.socket.PulseJob;
import com.galvafen.gamedata.socket.SocketClientMgr;
import com.galvafen.gamedata.utils.GameDataMap;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.utils.DeviceUtils2;
import com.galvafen.sdk.common.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Game data: tags and role events are stored as CollectData rows, and the pulse sends them over
 * the statistics link while the game's activity is started.
 */
public class GameDataSDK {
    private static final String KEY_TAG = "data_key_tag";
    private static final String KEY_TIME = "data_key_time";
    private static final String KEY_SESSION_ID = "data_key_session_id";
    private static final String KEY_ROLE = "data_key_role";
    private static GameDataSDK instance;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private boolean databaseOpen;
    private boolean pulsing;

    public static synchronized GameDataSDK getInstance() {
        if (instance == null) {
            instance = new GameDataSDK();
        }
        return instance;
    }

    /**
     * Called by CoreInnerSDK.init once the main activity is set. The database opens once per
     * process: DatabaseManager.init2 writes the rows queued before it each time it runs.
     */
    public synchronized void init() {
        Activity activity = CoreInnerSDK.getInstance().getContext();
        DeviceUtils2.init(activity);
        // GameDataMap was first filled for tag 1000, before these ids were read
        GameDataMap ids = GameDataMap.getInstance();
        ids.put(GameDataMap.KEY_DEVICES_ID, DeviceUtils2.getUniqueId());
        ids.put(GameDataMap.KEY_ANDROID_ID, DeviceUtils2.getAndroidId());
        ids.put(GameDataMap.KEY_MAC, DeviceUtils2.getMac().toUpperCase());
        ids.put(GameDataMap.KEY_IMEI, DeviceUtils2.getImei());
        GalvaFenGameData.getInstance().init(activity);
        if (!databaseOpen) {
            databaseOpen = true;
            DatabaseManager.getInstance().init2(activity.getApplicationContext());
        }
    }

    public void addTag(int tag) {
        addTag(tag, false);
    }

    /**
     * Tag 1000 comes from Application.onCreate, before any activity: nothing here may need one.
     * With now, the stored rows are sent at once (on a background thread).
     */
    public synchronized void addTag(int tag, boolean now) {
        Map<Object, Object> data = newData();
        data.put(KEY_TAG, tag);
        store(data, tag);
        if (now) {
            send();
        }
    }

    /**
     * A role event (enter game, create role, level up) is stored as an entered-stage row.
     */
    public synchronized void addGameDataEvent(UserExtraData extraData) {
        Map<Object, Object> data = newData();
        data.put(KEY_ROLE, JSON.toJSON(extraData));
        store(data, MonitorType.MonitorTypeEnteredSuccess.getCode());
    }

    public synchronized void onStart() {
        startPulse();
    }

    public synchronized void onResume() {
        startPulse();
    }

    public synchronized void onPause() {
        stopPulse();
    }

    public synchronized void onStop() {
        stopPulse();
    }

    private void startPulse() {
        if (!pulsing) {
            pulsing = true;
            SocketClientMgr.getInstance().startPulse();
        }
    }

    private void stopPulse() {
        if (pulsing) {
            pulsing = false;
            SocketClientMgr.getInstance().stopPulse();
        }
        send();
    }

    private void send() {
        sender.execute(new PulseJob(SocketClientMgr.getInstance()));
    }

    private Map<Object, Object> newData() {
        Map<Object, Object> data = new HashMap<Object, Object>(GameDataMap.getInstance());
        data.put(KEY_TIME, DeviceUtils2.now());
        data.put(KEY_SESSION_ID, GeneralUtils.getSessionId());
        return data;
    }

    private void store(Map<Object, Object> data, int code) {
        CollectData row = new CollectData();
        row.setDataMap(JSON.toJSONString(data));
        row.setDataType(MonitorType.getEventType(code * 10000));
        DatabaseManager.getInstance().insert2(row);
    }
}
