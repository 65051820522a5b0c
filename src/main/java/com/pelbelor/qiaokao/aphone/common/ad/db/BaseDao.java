/*
 * Serves as the shared data-access base for local tables such as the ad table. Each instance opens
 * one database, chosen by AppConfig.dirsCreated: a debug file under the device root path, or a
 * bare file name. The schema version is fixed at 1, and the update hook makes no changes.
 */
package com.pelbelor.qiaokao.aphone.common.ad.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.DAOImpl;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;

import zhl.common.utils.DensityUtils;

public class BaseDao<T> extends DAOImpl<T> {

    public BaseDao(Class<T> tClass) {
        // The path is fixed when each DAO is built, so flipping AppConfig.dirsCreated later does
        // not move existing instances.
        super(App.getOauthApplicationContext(), tClass, AppConfig.dirsCreated ? (DensityUtils.getRootPath()+"/zhlyhqkstu/db/xxfz_debug.db") : "xxfz.db");
    }

    private void execSql(DbUtils db, String sql) {
        try {
            db.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onUpdate(DbUtils dbUtils, int oldVersion, int newVersion) {
        // Equal versions return early; any other pair also falls through with no migration.
        if (oldVersion == newVersion) {
            return;
        }
    }
}
