/*
 * Lazily creates and keeps one DaoInstance, one open helper for the database named by
 * DATABASE_NAME, and one DaoSession that all the DBHelper classes share. Each helper and session
 * is built from the application context, so no activity context is kept. The raw database
 * accessors go through the same open helper as the session.
 */
package com.dallano.findyou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallano.findyou.bean.greenDao.DaoMaster;
import com.dallano.findyou.bean.greenDao.DaoSession;
import com.dallano.findyou.utils.StaticMethodUtils;

import org.greenrobot.greendao.database.Database;

public class DaoInstance {


    static DaoInstance daoInstance;

    private DaoInstance() {
    }

    public static DaoInstance getInstance() {
        if (daoInstance == null)
            daoInstance = new DaoInstance();
        return daoInstance;
    }

    DaoMaster.OpenHelper openHelper;

    public static final String DATABASE_NAME = "xiangxiang";

    public DaoMaster.OpenHelper getOpenHelper(Context context) {
        if (openHelper == null) {
            // Created once; any context passed to later calls is ignored.
            openHelper = new MyDevOpenHelper(context.getApplicationContext(), DATABASE_NAME, null);
        }
        return openHelper;
    }

    /**
     * Extends greenDAO's DevOpenHelper, whose upgrade drops and recreates all tables. So on every
     * schema version change local data is lost, and StaticMethodUtils.onDbUpdate runs after the
     * tables are rebuilt.
     */
    public static class MyDevOpenHelper extends DaoMaster.DevOpenHelper {

        public MyDevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public MyDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            System.out.println("数据库升级了 oldVersion = " + oldVersion + " newVersion =" + newVersion);
            StaticMethodUtils.onDbUpdate();
        }
    }

    private DaoSession daoSession;

    public DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // The session wraps the open helper's writable database and is created only on the
            // first call.
            DaoMaster daoMaster = new DaoMaster(getOpenHelper(context.getApplicationContext()).getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Comes from the same open helper as the session's database. This lets raw SQL in the helper
     * classes and the DAO calls work on the same data.
     */
    public SQLiteDatabase getWritableDatabase(Context context) {
        return getOpenHelper(context.getApplicationContext()).getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase(Context context) {
        return getOpenHelper(context.getApplicationContext()).getReadableDatabase();
    }


}
