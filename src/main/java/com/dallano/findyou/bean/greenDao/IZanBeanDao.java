/*
 * Maps IZanBean objects to the IZAN_BEAN table for greenDAO, one row per uid. The key is a
 * primitive long, so every entity has one and no column can be NULL. All three values are
 * therefore bound and read without null checks, and hasKey is unsupported and throws.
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
 * DAO for table "IZAN_BEAN".
*/
public class IZanBeanDao extends AbstractDao<IZanBean, Long> {

    public static final String TABLENAME = "IZAN_BEAN";

    /**
     * Properties of entity IZanBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Uid = new Property(0, long.class, "uid", true, "UID");
        public final static Property Praise = new Property(1, int.class, "praise", false, "PRAISE");
        public final static Property Zantime = new Property(2, long.class, "zantime", false, "ZANTIME");
    }


    public IZanBeanDao(DaoConfig config) {
        super(config);
    }
    
    public IZanBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // UID is the rowid alias and unique. A plain insert of a uid already stored fails on the
        // constraint, while insertOrReplace overwrites that row's praise and zantime.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IZAN_BEAN\" (" + //
                "\"UID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: uid
                "\"PRAISE\" INTEGER NOT NULL ," + // 1: praise
                "\"ZANTIME\" INTEGER NOT NULL );"); // 2: zantime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IZAN_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IZanBean entity) {
        stmt.clearBindings();
        // Bind slots are 1-based while Properties ordinals and cursor offsets are 0-based: uid is
        // ordinal 0, slot 1 and column offset+0.
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getPraise());
        stmt.bindLong(3, entity.getZantime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IZanBean entity) {
        stmt.clearBindings();
        // Mirror of the DatabaseStatement overload for the raw Android statement; both must change
        // together.
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getPraise());
        stmt.bindLong(3, entity.getZantime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check, because UID is NOT NULL and the key is read straight as a long.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IZanBean readEntity(Cursor cursor, int offset) {
        IZanBean entity = new IZanBean( //
            cursor.getLong(offset + 0), // uid
            cursor.getInt(offset + 1), // praise
            cursor.getLong(offset + 2) // zantime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IZanBean entity, int offset) {
        entity.setUid(cursor.getLong(offset + 0));
        entity.setPraise(cursor.getInt(offset + 1));
        entity.setZantime(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IZanBean entity, long rowId) {
        // Because UID is the rowid, rowId equals the uid that was bound: inserting uid 42 yields
        // rowId 42, and setUid(42) leaves the object unchanged.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IZanBean entity) {
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(IZanBean entity) {
        // With a primitive key every entity looks keyed, so stored and new ones cannot be told
        // apart. greenDAO's save calls hasKey and so throws here; use insert, update or
        // insertOrReplace instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
