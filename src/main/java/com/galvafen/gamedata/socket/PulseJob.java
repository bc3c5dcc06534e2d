package com.galvafen.gamedata.socket;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.socket.SocketClientManager;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.utils.socket.SocketHolder;

/**
 * One pulse: makes sure the statistics link is set up, then, when it is open, sends each stored
 * row as JSON text and deletes the rows that went out. Pulses sharing a SocketClientMgr run one
 * at a time, so a row is not sent twice.
 */
public class PulseJob implements Runnable {
    private final SocketClientMgr mgr;

    public PulseJob(SocketClientMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void run() {
        synchronized (mgr) {
            // An exception must not escape: the scheduler would drop all later pulses.
            try {
                SocketHolder.get().init();
                SocketClientManager.WsManager wsManager = SocketClientManager.get().getWsManager();
                if (wsManager == null || !wsManager.isOpen()) {
                    return;
                }
                for (CollectData data : SQLiteDatabaseHolder.getInstance().query(CollectData.class)) {
                    if (!wsManager.send(JSON.toJSONString(data))) {
                        break;
                    }
                    SQLiteDatabaseHolder.getInstance().delete(data);
                }
            } catch (Exception e) {
                LogUtils.e("PulseJob", e);
            }
        }
    }
}
