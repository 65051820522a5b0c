// Stand-in for xUtils 2: one SQLite database file (shared per name), with entity rows stored and
// found through db.table.Table. Values go to SQLite as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<>();
    private SQLiteDatabase database;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(Context context, String dbName, int version, final DbUpgradeListener listener) {
        File parent = new File(dbName).getParentFile();
        if (dbName.startsWith("/") && parent != null) {
            parent.mkdirs();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                database = db;
                // With no listener an upgrade here leaves every table and row in place, while
                // xUtils 2 drops all tables of the database in that case.
                if (listener != null) {
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        };
    }

    /**
     * A second call for a name already held returns the first instance as it was and ignores the
     * new version and listener, and the version is compared only when db() first opens the file,
     * so an upgrade runs on the first read or write; xUtils 2 puts the new settings on the held
     * instance and checks the version inside create itself.
     */
    public static synchronized DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null) {
            db = new DbUtils(context, dbName, version, listener);
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    private synchronized SQLiteDatabase db() throws DbException {
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            return database;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private Table table(Class<?> type) throws DbException {
        Table table = Table.get(type);
        if (!createdTables.contains(type)) {
            execNonQuery(table.createSql());
            createdTables.add(type);
        }
        return table;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            db().execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        Table table = table(entity.getClass());
        try {
            if (table.needsNewId(entity)) {
                long rowId = db().insertOrThrow(table.name, null, table.toValues(entity, false));
                table.setGeneratedId(entity, rowId);
            } else {
                db().insertWithOnConflict(table.name, null, table.toValues(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public <T> T findById(Class<T> type, Object idValue) throws DbException {
        Table table = table(type);
        if (table.id == null) {
            throw new DbException(type.getName() + " has no id field");
        }
        List<T> rows = query(type, "SELECT * FROM \"" + table.name + "\" WHERE \"" + table.id.getName() + "\" = ? LIMIT 1",
                new String[]{String.valueOf(idValue)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = findAll(selector, " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return findAll(selector, "");
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> findAll(Selector selector, String limit) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        Table table = table(type);
        WhereBuilder where = selector.getWhere();
        String sql = "SELECT * FROM \"" + table.name + "\"" + (where != null ? " WHERE " + where.getSql() : "") + limit;
        return query(type, sql, where != null ? where.getArgs() : null);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Class<T> type, String sql, String[] args) throws DbException {
        Table table = table(type);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add((T) table.fromCursor(cursor));
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return rows;
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        Table table = table(type);
        try {
            db().delete(table.name, where != null ? where.getSql() : null, where != null ? where.getArgs() : null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException(entity.getClass().getName() + " has no id field");
        }
        delete(entity.getClass(), WhereBuilder.b(table.id.getName(), "=", table.getId(entity)));
    }

    public void deleteAll(List<?> entities) throws DbException {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, null);
    }
}
