/*
 * Queues entities passed to insert2 until init2 supplies a context. init2 then sets up the SQLite
 * holder, registers the CollectData table and replays the queue through insert2. Once initialised,
 * insert2 logs and drops data that does not implement DataTypeMake, and writes only CollectData
 * instances to the holder.
 */
package com.galvafen.gamedata.database;

import android.content.Context;

import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.gamedata.database.table.DataTypeMake;
import com.galvafen.sdk.common.database.entity.IEntity;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DatabaseManager {
    private static DatabaseManager instance = null;
    private WeakReference<Context> contextRef;
    private ArrayList<IEntity> pendingEntities = new ArrayList<>();

    /**
     * 获取实例
     */
    public static DatabaseManager getInstance() {
        // Built lazily on first call; the second null check under the class lock keeps two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }


    public void init2(Context context){
        // contextRef doubles as the initialised flag, because insert2 tests only whether it is
        // null.
        contextRef = new WeakReference<>(context);
        SQLiteDatabaseHolder.getInstance().init(context);
        SQLiteDatabaseHolder.getInstance().registerTable(CollectData.class);
        // contextRef is already set by this point, so each replayed entity passes the null check
        // and is written instead of being queued again.
        for(IEntity entity : pendingEntities){
            insert2(entity);
        }
    }


    /**
     * 插入数据
     */
    public <T extends IEntity> void insert2(final T data) {
        // A null contextRef means init2 has not run yet, so the entity is kept without the
        // DataTypeMake check, which happens only when it is replayed.
        if(contextRef == null){
            pendingEntities.add(data);
            return;
        }
        //判断是不是数据库表中按照类型
        if (!(data instanceof DataTypeMake)) {
            LogUtils.e("data must implements DataTypeMake");
            return;
        }
        if (data instanceof CollectData) {
            SQLiteDatabaseHolder.getInstance().insert((CollectData) data);
        }
    }
}
