// Stand-in for the xUtils 2 DAO base the app extends: stores and finds rows of one entity class in
// a named database, whose version and upgrade step a subclass may give.
package com.lidroid.xutils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DAOImpl<T> {
    protected Class<T> classT;
    private final Context context;
    private final String dbName;
    private DbUtils db;

    public DAOImpl(Context context, Class<T> classT, String dbName) {
        this.context = context;
        this.classT = classT;
        this.dbName = dbName;
    }

    public int getVersion() {
        return 1;
    }

    public void onUpdate(DbUtils dbUtils, int oldVersion, int newVersion) {
    }

    protected DbUtils getDb() {
        if (db == null) {
            db = DbUtils.create(context, dbName, getVersion(), (d, oldVersion, newVersion) -> onUpdate(d, oldVersion, newVersion));
        }
        return db;
    }

    public void saveOrUpdate(T entity) throws DbException {
        getDb().saveOrUpdate(entity);
    }

    public void saveOrUpdateAll(List<T> entities) throws DbException {
        getDb().saveOrUpdateAll(entities);
    }

    public T findById(Object id) throws DbException {
        return getDb().findById(classT, id);
    }

    public T findFirst(Selector selector) throws DbException {
        return getDb().findFirst(selector);
    }

    public List<T> findAll(Selector selector) throws DbException {
        return getDb().findAll(selector);
    }

    public void delete(WhereBuilder where) throws DbException {
        getDb().delete(classT, where);
    }

    public void deleteAll() throws DbException {
        getDb().deleteAll(classT);
    }

    public void deleteAll(List<T> entities) throws DbException {
        getDb().deleteAll(entities);
    }
}
