/*
 * Maps DynamicTime objects to the DYNAMIC_TIME table through greenDAO's AbstractDao, one row per
 * uid, which is the long primary key. Beside two long time values and an int flag it stores the
 * loadfinish boolean, which SQLite has no type for, so bindValues writes it as 1 or 0 and
 * readEntity turns it back into a boolean. As in the other DAOs, Properties ordinals, CREATE TABLE
 * columns, bind slots and cursor offsets must keep the same order.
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
 * DAO for table "DYNAMIC_TIME".
*/
public class DynamicTimeDao extends AbstractDao<DynamicTime, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DYNAMIC_TIME";

    /**
     * Properties of entity DynamicTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Uid is the only property with the primary-key flag set; Loadfinish is declared boolean
         * here but stored in an INTEGER column.
         */
        public final static Property Uid = new Property(0, long.class, "uid", true, "UID");
        public final static Property Endtime = new Property(1, long.class, "endtime", false, "ENDTIME");
        public final static Property Starttime = new Property(2, long.class, "starttime", false, "STARTTIME");
        public final static Property Loadfinish = new Property(3, boolean.class, "loadfinish", false, "LOADFINISH");
        public final static Property Dynflag = new Property(4, int.class, "dynflag", false, "DYNFLAG");
    }


    public DynamicTimeDao(DaoConfig config) {
        super(config);
    }
    
    public DynamicTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID as INTEGER PRIMARY KEY aliases the SQLite rowid, so the table holds at most one row
        // per uid and inserting an existing uid conflicts.
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_TIME\" (" + //
                "\"UID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: uid
                "\"ENDTIME\" INTEGER NOT NULL ," + // 1: endtime
                "\"STARTTIME\" INTEGER NOT NULL ," + // 2: starttime
                "\"LOADFINISH\" INTEGER NOT NULL ," + // 3: loadfinish
                "\"DYNFLAG\" INTEGER NOT NULL );"); // 4: dynflag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicTime entity) {
        // Clearing first means no value from an earlier entity bound to this reused statement can
        // carry over.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getEndtime());
        stmt.bindLong(3, entity.getStarttime());
        // The boolean becomes 1 for true and 0 for false, fitting the INTEGER NOT NULL column.
        stmt.bindLong(4, entity.getLoadfinish() ? 1L: 0L);
        stmt.bindLong(5, entity.getDynflag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicTime entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getEndtime());
        stmt.bindLong(3, entity.getStarttime());
        // Same 1 or 0 encoding as the DatabaseStatement overload; the two must stay in step.
        stmt.bindLong(4, entity.getLoadfinish() ? 1L: 0L);
        stmt.bindLong(5, entity.getDynflag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Uid is ordinal 0, so the key is read from the first column of this row's range.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DynamicTime readEntity(Cursor cursor, int offset) {
        DynamicTime entity = new DynamicTime( //
            cursor.getLong(offset + 0), // uid
            cursor.getLong(offset + 1), // endtime
            cursor.getLong(offset + 2), // starttime
            cursor.getShort(offset + 3) != 0, // loadfinish
            cursor.getInt(offset + 4) // dynflag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DynamicTime entity, int offset) {
        entity.setUid(cursor.getLong(offset + 0));
        entity.setEndtime(cursor.getLong(offset + 1));
        entity.setStarttime(cursor.getLong(offset + 2));
        // Same nonzero-means-true decoding as the constructor-based readEntity.
        entity.setLoadfinish(cursor.getShort(offset + 3) != 0);
        entity.setDynflag(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DynamicTime entity, long rowId) {
        // Because UID aliases the rowid, rowId equals the uid that was bound: inserting uid 1001
        // yields rowId 1001, so the setter leaves the entity unchanged.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DynamicTime entity) {
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DynamicTime entity) {
        // Throws for every entity, so the key must be obtained through getKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
