/*
 * Maps MtjBean objects to rows of the MTJ_BEAN SQLite table through greenDAO, which calls these
 * methods when it inserts, updates and loads entities. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity's fields into a prepared statement, and the
 * two readEntity methods rebuild the fields from a cursor. The Properties ordinals, the column
 * order in createTable, the 1-based bind indexes and the cursor offsets all describe the same 17
 * columns in the same order, so a column added or moved must be changed in all of them together.
 * The key type is Void: the table has no primary key, and every key method returns null or false.
 */
package com.dallano.findyou.bean.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MTJ_BEAN".
*/
public class MtjBeanDao extends AbstractDao<MtjBean, Void> {

    /**
     * The CREATE and DROP statements below repeat this name as a quoted literal, so renaming one
     * without the others makes them refer to different tables.
     */
    public static final String TABLENAME = "MTJ_BEAN";

    /**
     * Properties of entity MtjBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the 0-based column ordinal, the Java type, the field name, a
         * primary-key flag and the column name. Every entry here passes false for the flag, so no
         * column acts as a key.
         */
        public final static Property StartTimer = new Property(0, long.class, "startTimer", false, "START_TIMER");
        public final static Property EndTimer = new Property(1, long.class, "endTimer", false, "END_TIMER");
        public final static Property Isstart = new Property(2, int.class, "isstart", false, "ISSTART");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property OutUid = new Property(4, String.class, "outUid", false, "OUT_UID");
        public final static Property Timers = new Property(5, long.class, "timers", false, "TIMERS");
        public final static Property Mdate = new Property(6, String.class, "mdate", false, "MDATE");
        public final static Property IsrealTimer = new Property(7, int.class, "isrealTimer", false, "ISREAL_TIMER");
        public final static Property Cert = new Property(8, String.class, "cert", false, "CERT");
        public final static Property Net = new Property(9, String.class, "net", false, "NET");
        public final static Property Ip = new Property(10, String.class, "ip", false, "IP");
        public final static Property Lat = new Property(11, String.class, "lat", false, "LAT");
        public final static Property Lng = new Property(12, String.class, "lng", false, "LNG");
        public final static Property Imei = new Property(13, String.class, "imei", false, "IMEI");
        public final static Property Mobile = new Property(14, String.class, "mobile", false, "MOBILE");
        public final static Property Mobile_type = new Property(15, String.class, "mobile_type", false, "MOBILE_TYPE");
        public final static Property Soft = new Property(16, String.class, "soft", false, "SOFT");
    };


    /**
     * Passes the configuration straight to AbstractDao, which handles the statements and the
     * entity reading.
     */
    public MtjBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the owning DaoSession to AbstractDao.
     */
    public MtjBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MTJ_BEAN" (...),
        // which does nothing when the table already exists. With false, SQLite fails on an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive long and int fields become NOT NULL INTEGER columns, and String fields become
        // nullable TEXT columns, which matches how bindValues and readEntity treat null.
        db.execSQL("CREATE TABLE " + constraint + "\"MTJ_BEAN\" (" + //
                "\"START_TIMER\" INTEGER NOT NULL ," + // 0: startTimer
                "\"END_TIMER\" INTEGER NOT NULL ," + // 1: endTimer
                "\"ISSTART\" INTEGER NOT NULL ," + // 2: isstart
                "\"UID\" TEXT," + // 3: uid
                "\"OUT_UID\" TEXT," + // 4: outUid
                "\"TIMERS\" INTEGER NOT NULL ," + // 5: timers
                "\"MDATE\" TEXT," + // 6: mdate
                "\"ISREAL_TIMER\" INTEGER NOT NULL ," + // 7: isrealTimer
                "\"CERT\" TEXT," + // 8: cert
                "\"NET\" TEXT," + // 9: net
                "\"IP\" TEXT," + // 10: ip
                "\"LAT\" TEXT," + // 11: lat
                "\"LNG\" TEXT," + // 12: lng
                "\"IMEI\" TEXT," + // 13: imei
                "\"MOBILE\" TEXT," + // 14: mobile
                "\"MOBILE_TYPE\" TEXT," + // 15: mobile_type
                "\"SOFT\" TEXT);"); // 16: soft
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MTJ_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MtjBean entity) {
        // The statement is reused across entities, so this clearing step is needed. A String field
        // that is null is simply not bound, and without this call it would keep the previous
        // entity's value instead of becoming SQL NULL.
        stmt.clearBindings();
 
        // Statement parameters are 1-based while Property ordinals start at 0, so the column with
        // ordinal n is bound at index n + 1. For example, startTimer (ordinal 0) goes to 1 and
        // soft (ordinal 16) goes to 17.
        stmt.bindLong(1, entity.getStartTimer());
        stmt.bindLong(2, entity.getEndTimer());
        stmt.bindLong(3, entity.getIsstart());
 
        String uid = entity.getUid();
        // A null uid leaves parameter 4 unbound, which SQLite stores as NULL. Every String column
        // below follows the same pattern.
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String outUid = entity.getOutUid();
        if (outUid != null) {
            stmt.bindString(5, outUid);
        }
        stmt.bindLong(6, entity.getTimers());
 
        String mdate = entity.getMdate();
        if (mdate != null) {
            stmt.bindString(7, mdate);
        }
        stmt.bindLong(8, entity.getIsrealTimer());
 
        String cert = entity.getCert();
        if (cert != null) {
            stmt.bindString(9, cert);
        }
 
        String net = entity.getNet();
        if (net != null) {
            stmt.bindString(10, net);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(11, ip);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(12, lat);
        }
 
        String lng = entity.getLng();
        if (lng != null) {
            stmt.bindString(13, lng);
        }
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(14, imei);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(15, mobile);
        }
 
        String mobile_type = entity.getMobile_type();
        if (mobile_type != null) {
            stmt.bindString(16, mobile_type);
        }
 
        String soft = entity.getSoft();
        if (soft != null) {
            stmt.bindString(17, soft);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MtjBean entity) {
        // Binds exactly like the DatabaseStatement overload, but for Android's SQLiteStatement.
        // Both overloads must list the same columns at the same indexes.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getStartTimer());
        stmt.bindLong(2, entity.getEndTimer());
        stmt.bindLong(3, entity.getIsstart());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String outUid = entity.getOutUid();
        if (outUid != null) {
            stmt.bindString(5, outUid);
        }
        stmt.bindLong(6, entity.getTimers());
 
        String mdate = entity.getMdate();
        if (mdate != null) {
            stmt.bindString(7, mdate);
        }
        stmt.bindLong(8, entity.getIsrealTimer());
 
        String cert = entity.getCert();
        if (cert != null) {
            stmt.bindString(9, cert);
        }
 
        String net = entity.getNet();
        if (net != null) {
            stmt.bindString(10, net);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(11, ip);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(12, lat);
        }
 
        String lng = entity.getLng();
        if (lng != null) {
            stmt.bindString(13, lng);
        }
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(14, imei);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(15, mobile);
        }
 
        String mobile_type = entity.getMobile_type();
        if (mobile_type != null) {
            stmt.bindString(16, mobile_type);
        }
 
        String soft = entity.getSoft();
        if (soft != null) {
            stmt.bindString(17, soft);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this entity may be updated.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is nothing to read and the key is always null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public MtjBean readEntity(Cursor cursor, int offset) {
        // The offset shifts every read, so with offset 5, startTimer comes from cursor column 5
        // and soft from column 21. Only String columns are checked with isNull, since the schema
        // declares the others NOT NULL. The argument order must match the MtjBean constructor's
        // parameter order.
        MtjBean entity = new MtjBean( //
            cursor.getLong(offset + 0), // startTimer
            cursor.getLong(offset + 1), // endTimer
            cursor.getInt(offset + 2), // isstart
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // outUid
            cursor.getLong(offset + 5), // timers
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mdate
            cursor.getInt(offset + 7), // isrealTimer
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cert
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // net
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ip
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lat
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lng
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imei
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mobile
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mobile_type
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // soft
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MtjBean entity, int offset) {
        // Fills an existing MtjBean instead of creating one, using the same column-to-field order
        // and offset as the constructor version above.
        entity.setStartTimer(cursor.getLong(offset + 0));
        entity.setEndTimer(cursor.getLong(offset + 1));
        entity.setIsstart(cursor.getInt(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOutUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimers(cursor.getLong(offset + 5));
        entity.setMdate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsrealTimer(cursor.getInt(offset + 7));
        entity.setCert(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNet(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIp(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLat(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLng(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImei(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMobile(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMobile_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSoft(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(MtjBean entity, long rowId) {
        // No key is written back after an insert, so the SQLite row id is discarded and null is
        // returned.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(MtjBean entity) {
        // Every entity reports a null key, so key-based operations have no value to work with for
        // this type.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MtjBean entity) {
        // Always false, because the table has no key column.
        return false;
    }
    
}
