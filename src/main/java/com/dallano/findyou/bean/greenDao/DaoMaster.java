/*
 * Ties the entity DAOs to one database for greenDAO. createAllTables and dropAllTables call the
 * static createTable or dropTable of each of the 23 DAO classes. The constructor registers the
 * same 23 classes, so each gets a DaoConfig in daoConfigMap, and newSession hands that map to
 * every DaoSession it builds. OpenHelper builds the schema when Android creates the database file,
 * and DevOpenHelper answers any version change by dropping every table and rebuilding it. A new
 * entity must be added to all three lists, or its table or its DAO will be missing.
 */
package com.dallano.findyou.bean.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to the open helpers, and Android compares it with the
     * version stored in the database file. Raising it from 1 to 2 makes DevOpenHelper wipe and
     * rebuild every table on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each CREATE TABLE and CREATE INDEX gets IF NOT EXISTS, so
        // existing tables are left as they are. With false, a table that already exists makes
        // execSQL throw.
        AddFriendDraftBeanDao.createTable(db, ifNotExists);
        AdvSelfDao.createTable(db, ifNotExists);
        ChatDraftDao.createTable(db, ifNotExists);
        CommentBeanDao.createTable(db, ifNotExists);
        DynamicBeanDao.createTable(db, ifNotExists);
        DynamicDetailTimeDao.createTable(db, ifNotExists);
        DynamicDraftDao.createTable(db, ifNotExists);
        DynamicOtherBeanDao.createTable(db, ifNotExists);
        DynamicTimeDao.createTable(db, ifNotExists);
        DynamicZanDao.createTable(db, ifNotExists);
        IZanBeanDao.createTable(db, ifNotExists);
        MessageBeanDao.createTable(db, ifNotExists);
        MtjBeanDao.createTable(db, ifNotExists);
        OnLineBeanDao.createTable(db, ifNotExists);
        OnLineBeanVerityDao.createTable(db, ifNotExists);
        RelativeRecordDao.createTable(db, ifNotExists);
        RewardBeanDao.createTable(db, ifNotExists);
        SendDynamicDraftDao.createTable(db, ifNotExists);
        TextDao.createTable(db, ifNotExists);
        VideoDurationBeanDao.createTable(db, ifNotExists);
        VideoZanBeanDao.createTable(db, ifNotExists);
        XXDaoDao.createTable(db, ifNotExists);
        ZanBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a table that is absent makes execSQL throw. SQLite removes each
        // table's indexes along with it, so no separate index drops are needed.
        AddFriendDraftBeanDao.dropTable(db, ifExists);
        AdvSelfDao.dropTable(db, ifExists);
        ChatDraftDao.dropTable(db, ifExists);
        CommentBeanDao.dropTable(db, ifExists);
        DynamicBeanDao.dropTable(db, ifExists);
        DynamicDetailTimeDao.dropTable(db, ifExists);
        DynamicDraftDao.dropTable(db, ifExists);
        DynamicOtherBeanDao.dropTable(db, ifExists);
        DynamicTimeDao.dropTable(db, ifExists);
        DynamicZanDao.dropTable(db, ifExists);
        IZanBeanDao.dropTable(db, ifExists);
        MessageBeanDao.dropTable(db, ifExists);
        MtjBeanDao.dropTable(db, ifExists);
        OnLineBeanDao.dropTable(db, ifExists);
        OnLineBeanVerityDao.dropTable(db, ifExists);
        RelativeRecordDao.dropTable(db, ifExists);
        RewardBeanDao.dropTable(db, ifExists);
        SendDynamicDraftDao.dropTable(db, ifExists);
        TextDao.dropTable(db, ifExists);
        VideoDurationBeanDao.dropTable(db, ifExists);
        VideoZanBeanDao.dropTable(db, ifExists);
        XXDaoDao.dropTable(db, ifExists);
        ZanBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface so both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Stores the database and schema version; each registerDaoClass then builds a DaoConfig
        // for that DAO class and keys it by class in daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AddFriendDraftBeanDao.class);
        registerDaoClass(AdvSelfDao.class);
        registerDaoClass(ChatDraftDao.class);
        registerDaoClass(CommentBeanDao.class);
        registerDaoClass(DynamicBeanDao.class);
        registerDaoClass(DynamicDetailTimeDao.class);
        registerDaoClass(DynamicDraftDao.class);
        registerDaoClass(DynamicOtherBeanDao.class);
        registerDaoClass(DynamicTimeDao.class);
        registerDaoClass(DynamicZanDao.class);
        registerDaoClass(IZanBeanDao.class);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(MtjBeanDao.class);
        registerDaoClass(OnLineBeanDao.class);
        registerDaoClass(OnLineBeanVerityDao.class);
        registerDaoClass(RelativeRecordDao.class);
        registerDaoClass(RewardBeanDao.class);
        registerDaoClass(SendDynamicDraftDao.class);
        registerDaoClass(TextDao.class);
        registerDaoClass(VideoDurationBeanDao.class);
        registerDaoClass(VideoZanBeanDao.class);
        registerDaoClass(XXDaoDao.class);
        registerDaoClass(ZanBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // IdentityScopeType.None turns that cache off, so every load builds a new object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // name is the database file name; both constructors fix the version at SCHEMA_VERSION.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only when the file has no schema yet, so the tables are created without IF NOT
            // EXISTS.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table absent from the old schema does not stop the loop.
            // onCreate then rebuilds the current schema, and every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
