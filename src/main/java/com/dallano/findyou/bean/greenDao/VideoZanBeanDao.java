/*
 * Maps VideoZanBean objects to a table keyed by the video id, with a praise count beside it. Here
 * the id is a primitive long rather than a nullable Long, so it is always bound on insert and
 * SQLite never picks it.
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
 * DAO for table "VIDEO_ZAN_BEAN".
*/
public class VideoZanBeanDao extends AbstractDao<VideoZanBean, Long> {

    public static final String TABLENAME = "VIDEO_ZAN_BEAN";

    /**
     * Properties of entity VideoZanBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is the primary key but typed long.class, so an id of 0 is a real key, not a missing
         * one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Praise = new Property(1, int.class, "praise", false, "PRAISE");
    }


    public VideoZanBeanDao(DaoConfig config) {
        super(config);
    }
    
    public VideoZanBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes ID the table's row id; inserting a second row with an id
        // already stored breaks the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_ZAN_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"PRAISE\" INTEGER NOT NULL );"); // 1: praise
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_ZAN_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Both values are bound every time. Praise is an int widened to long, and an entity never
     * given an id is written with id 0.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoZanBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPraise());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoZanBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPraise());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoZanBean readEntity(Cursor cursor, int offset) {
        VideoZanBean entity = new VideoZanBean( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // praise
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoZanBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setPraise(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoZanBean entity, long rowId) {
        // Because ID is the row id, rowId equals the id just bound: an insert with id 42 returns
        // 42, so this write leaves the entity's id unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoZanBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VideoZanBean entity) {
        // Throws for every entity, so the library cannot tell a stored VideoZanBean from a new one
        // here; callers must choose insert or update themselves.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
