/*
 * Maps VideoDurationBean objects to a four-column table that has no primary key, so the DAO's key
 * type is Void. Inserts bind sid, uid, did and duration in that order, and reads rebuild beans
 * from the cursor at the same positions. Every key method returns null or false, and the row id
 * SQLite assigns on insert is dropped. Rows can therefore be found only through queries on the
 * Properties columns, and the same four values can be stored more than once.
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
 * DAO for table "VIDEO_DURATION_BEAN".
*/
public class VideoDurationBeanDao extends AbstractDao<VideoDurationBean, Void> {

    public static final String TABLENAME = "VIDEO_DURATION_BEAN";

    /**
     * Properties of entity VideoDurationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * None of the four properties is flagged as the primary key (the false argument), which is
         * why the class has no key column.
         */
        public final static Property Sid = new Property(0, long.class, "sid", false, "SID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Did = new Property(2, long.class, "did", false, "DID");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
    }


    public VideoDurationBeanDao(DaoConfig config) {
        super(config);
    }
    
    public VideoDurationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each column is NOT NULL because the bean holds primitive longs, which always have a
        // value.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_DURATION_BEAN\" (" + //
                "\"SID\" INTEGER NOT NULL ," + // 0: sid
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"DID\" INTEGER NOT NULL ," + // 2: did
                "\"DURATION\" INTEGER NOT NULL );"); // 3: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_DURATION_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Every field is bound without a check, since a primitive can't be null. The bind index is the
     * ordinal plus one: Duration, ordinal 3, goes to index 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoDurationBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSid());
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getDid());
        stmt.bindLong(4, entity.getDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoDurationBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSid());
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getDid());
        stmt.bindLong(4, entity.getDuration());
    }

    /**
     * No key column exists, so there is no key to read from any row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public VideoDurationBean readEntity(Cursor cursor, int offset) {
        // Columns are read without isNull checks, which the NOT NULL schema allows. The offset
        // shifts all four: with offset 2, sid comes from column 2 and duration from column 5.
        VideoDurationBean entity = new VideoDurationBean( //
            cursor.getLong(offset + 0), // sid
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // did
            cursor.getLong(offset + 3) // duration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoDurationBean entity, int offset) {
        entity.setSid(cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setDid(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(VideoDurationBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(VideoDurationBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VideoDurationBean entity) {
        // Always false, because these rows carry no key to test.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
