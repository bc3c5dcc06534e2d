/*
 * Maps annotated entity classes onto tables of one database by reflection. registerTable records a
 * class and creates its table if a database handle exists; init opens the database and creates
 * every recorded table. Insert, query and delete each first check that the database is open and
 * the class was registered. Otherwise they return -1, an empty list or 0, so a call made before
 * init or for an unregistered class is dropped rather than thrown. Every public method
 * synchronizes on the one instance, so calls from different threads do not interleave.
 */
package com.galvafen.sdk.common.database.holder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvafen.sdk.common.database.annotation.ColumnInfo;
import com.galvafen.sdk.common.database.annotation.Entity;
import com.galvafen.sdk.common.database.annotation.PrimaryKey;
import com.galvafen.sdk.common.database.entity.IEntity;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's one SQLite database. Tables come from the @Entity classes registered here, columns
 * from their @PrimaryKey and @ColumnInfo fields (int or String).
 */
public class SQLiteDatabaseHolder {
    private static final String DB_NAME = "galvafen_sdk.db";
    private static SQLiteDatabaseHolder instance;
    private Context context;
    private SQLiteDatabase db;
    /**
     * Kept in registration order; createTable runs for each class on every reopen, and CREATE
     * TABLE IF NOT EXISTS makes the repeat harmless.
     */
    private final List<Class<? extends IEntity>> tables = new ArrayList<>();

    public static synchronized SQLiteDatabaseHolder getInstance() {
        if (instance == null) {
            instance = new SQLiteDatabaseHolder();
        }
        return instance;
    }

    /**
     * Opens the database of the context's application. Calling it again with the same application
     * does nothing; with a new one (the app was recreated) the database is opened again and the
     * registered tables are created in it.
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // All three conditions must hold to skip; a closed handle for the same application falls
        // through and is reopened.
        if (app == this.context && db != null && db.isOpen()) {
            return;
        }
        // The old handle is closed before it is replaced, so the previous application's connection
        // is not left open.
        if (db != null && db.isOpen()) {
            db.close();
        }
        this.context = app;
        db = app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        for (Class<? extends IEntity> clazz : tables) {
            createTable(clazz);
        }
    }

    /**
     * Creates the entity's table if it does not exist yet (now, or when the database opens).
     */
    public synchronized void registerTable(Class<? extends IEntity> clazz) {
        if (!tables.contains(clazz)) {
            tables.add(clazz);
        }
        // With no handle yet, the table is created later, when init walks tables.
        if (db != null) {
            createTable(clazz);
        }
    }

    public synchronized <T extends IEntity> long insert(T entity) {
        if (!ready(entity.getClass())) {
            LogUtils.e("table not open: " + entity.getClass().getName());
            return -1;
        }
        ContentValues values = new ContentValues();
        try {
            for (Field field : entity.getClass().getDeclaredFields()) {
                String column = columnName(field);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(entity);
                // A key of 0 is left out of the values so AUTOINCREMENT picks the id: a new row
                // with id 0 gets the next id, while id 5 is written as 5.
                if (field.isAnnotationPresent(PrimaryKey.class) && ((Number) value).longValue() == 0) {
                    continue;
                }
                if (value instanceof Number) {
                    // Numbers are stored as long; anything else is stored as its toString text, or
                    // as SQL NULL when the field is null.
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            LogUtils.e(e);
            return -1;
        }
        // Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
        return db.insert(tableName(entity.getClass()), null, values);
    }

    /**
     * All rows of the entity's table, oldest first; none while the table is not open.
     */
    public synchronized <T extends IEntity> List<T> query(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (!ready(clazz)) {
            return list;
        }
        Cursor cursor = db.query(tableName(clazz), null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Needs a no-arg constructor. A reflection failure or a missing column is caught
                // below, logged, and the rows built so far are returned.
                T entity = clazz.newInstance();
                for (Field field : clazz.getDeclaredFields()) {
                    String column = columnName(field);
                    if (column == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    int index = cursor.getColumnIndexOrThrow(column);
                    // Only int fields are read as int and all others as String, matching the two
                    // column kinds createTable writes.
                    if (field.getType() == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            // The cursor is closed in finally, even when reflection throws partway through.
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes the entity's row by its primary key.
     */
    public synchronized <T extends IEntity> int delete(T entity) {
        if (!ready(entity.getClass())) {
            return 0;
        }
        try {
            for (Field field : entity.getClass().getDeclaredFields()) {
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null) {
                    field.setAccessible(true);
                    // Uses the first @PrimaryKey field found and binds its value as text: id 7
                    // gives "id = ?" with "7". Returns the number of rows deleted, or 0 when the
                    // class has no key field.
                    return db.delete(tableName(entity.getClass()), key.name() + " = ?",
                            new String[]{String.valueOf(field.get(entity))});
                }
            }
        } catch (IllegalAccessException e) {
            LogUtils.e(e);
        }
        return 0;
    }

    private boolean ready(Class<?> clazz) {
        return db != null && db.isOpen() && tables.contains(clazz);
    }

    private void createTable(Class<? extends IEntity> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(clazz)).append(" (");
        String separator = "";
        for (Field field : clazz.getDeclaredFields()) {
            String column = columnName(field);
            if (column == null) {
                continue;
            }
            sql.append(separator).append(column);
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                // The key column is INTEGER PRIMARY KEY AUTOINCREMENT, other int fields are
                // INTEGER, and every other type is TEXT.
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (field.getType() == int.class) {
                sql.append(" INTEGER");
            } else {
                sql.append(" TEXT");
            }
            // The separator starts empty so no comma leads the list: fields id (key) and name give
            // "CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)".
            separator = ", ";
        }
        db.execSQL(sql.append(")").toString());
    }

    private static String tableName(Class<?> clazz) {
        // The class must carry @Entity; without it getAnnotation returns null and this line throws
        // NullPointerException.
        return clazz.getAnnotation(Entity.class).tableName();
    }

    private static String columnName(Field field) {
        // A @PrimaryKey name takes precedence over @ColumnInfo; a null result means the field is
        // not stored, and every loop skips it.
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        if (key != null) {
            return key.name();
        }
        ColumnInfo info = field.getAnnotation(ColumnInfo.class);
        return info == null ? null : info.name();
    }
}
