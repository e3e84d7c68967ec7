/*
 * Reads and saves the version row in the xUtils database softupdate.db, opening the database for
 * each call and closing it afterwards.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate.db;

import android.util.Log;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 功能：VersionTable 的读写
 */
public class VersionTableDao {

    /**
     * Both methods share one config, so they always work on the same database file.
     */
    private static final DbManager.DaoConfig mDaoConfig = new DbManager.DaoConfig()
            .setDbName("softupdate.db")
            .setDbVersion(1);

    /**
     * @return 保存的版本信息，没有时为null
     */
    public static VersionTable getData() {
        try (DbManager db = x.getDb(mDaoConfig)) {
            // Only the first row is returned; any error is logged and turned into null, the same
            // result as an empty table.
            return db.findFirst(VersionTable.class);
        } catch (Exception e) {
            Log.e("VersionTableDao", "getData:" + e);
            return null;
        }
    }

    /**
     * 保存或更新版本信息
     */
    public static void updateData(VersionTable versionTable) {
        try (DbManager db = x.getDb(mDaoConfig)) {
            db.saveOrUpdate(versionTable);
        } catch (Exception e) {
            // A failed save is only logged, so the caller cannot tell that it happened.
            Log.e("VersionTableDao", "updateData:" + e);
        }
    }
}
