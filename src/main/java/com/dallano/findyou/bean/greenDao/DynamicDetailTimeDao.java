/*
 * Maps DynamicDetailTime objects to rows of DYNAMIC_DETAIL_TIME, a three-column table keyed by ID,
 * for greenDAO's AbstractDao. bindValues writes id, endtime and the loadfinish flag. readEntity
 * and readKey read them back by cursor offset, and updateKeyAfterInsert copies the inserted row's
 * rowid into the entity.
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
 * DAO for table "DYNAMIC_DETAIL_TIME".
*/
public class DynamicDetailTimeDao extends AbstractDao<DynamicDetailTime, Long> {

    public static final String TABLENAME = "DYNAMIC_DETAIL_TIME";

    /**
     * Properties of entity DynamicDetailTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is marked as the primary key. Because it is a primitive long it always has a value,
         * so the id the entity carries, including 0, is the one inserted.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Endtime = new Property(1, long.class, "endtime", false, "ENDTIME");
        /**
         * The boolean is stored as an INTEGER holding 1 or 0.
         */
        public final static Property Loadfinish = new Property(2, boolean.class, "loadfinish", false, "LOADFINISH");
    };


    public DynamicDetailTimeDao(DaoConfig config) {
        super(config);
    }
    
    public DynamicDetailTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid, so the rowId returned
        // from an insert equals this column. Inserting an ID that already exists fails the key
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_DETAIL_TIME\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"ENDTIME\" INTEGER NOT NULL ," + // 1: endtime
                "\"LOADFINISH\" INTEGER NOT NULL );"); // 2: loadfinish
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_DETAIL_TIME\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicDetailTime entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getEndtime());
        // true is bound as 1 and false as 0.
        stmt.bindLong(3, entity.getLoadfinish() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicDetailTime entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getEndtime());
        stmt.bindLong(3, entity.getLoadfinish() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset, returned boxed as a Long.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DynamicDetailTime readEntity(Cursor cursor, int offset) {
        // loadfinish reads as true for any non-zero stored value; a row written by bindValues
        // holds 1 for true, so it reads back true.
        DynamicDetailTime entity = new DynamicDetailTime( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // endtime
            cursor.getShort(offset + 2) != 0 // loadfinish
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DynamicDetailTime entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setEndtime(cursor.getLong(offset + 1));
        entity.setLoadfinish(cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DynamicDetailTime entity, long rowId) {
        // Because ID is the rowid, rowId is this row's ID: for an entity inserted with id 12,
        // rowId is 12, and this writes 12 back unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DynamicDetailTime entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DynamicDetailTime entity) {
        // Every call throws, whatever the entity, so code using this DAO must not call hasKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
