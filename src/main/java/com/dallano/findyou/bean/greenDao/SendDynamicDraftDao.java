/*
 * Maps SendDynamicDraft objects to the four-column SEND_DYNAMIC_DRAFT table for greenDAO, keyed by
 * the caller-supplied id. bindValues writes an entity in Properties order, readKey and readEntity
 * read it back at the same offsets, and createTable/dropTable manage the schema. Because id is a
 * primitive long, every insert writes the entity's own id instead of letting SQLite choose one.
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
 * DAO for table "SEND_DYNAMIC_DRAFT".
*/
public class SendDynamicDraftDao extends AbstractDao<SendDynamicDraft, Long> {

    public static final String TABLENAME = "SEND_DYNAMIC_DRAFT";

    /**
     * Properties of entity SendDynamicDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Pic = new Property(2, String.class, "pic", false, "PIC");
        public final static Property VideoDuration = new Property(3, int.class, "videoDuration", false, "VIDEO_DURATION");
    }


    public SendDynamicDraftDao(DaoConfig config) {
        super(config);
    }
    
    public SendDynamicDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is both INTEGER PRIMARY KEY, and so the rowid, and UNIQUE. Inserting a second draft
        // with the same id fails with a constraint error, unless an insert-or-replace is used,
        // which overwrites the stored draft.
        db.execSQL("CREATE TABLE " + constraint + "\"SEND_DYNAMIC_DRAFT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"PIC\" TEXT," + // 2: pic
                "\"VIDEO_DURATION\" INTEGER NOT NULL );"); // 3: videoDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEND_DYNAMIC_DRAFT\"";
        db.execSQL(sql);
    }

    /**
     * id is always bound, so an entity from the no-arg constructor is stored with ID 0. Only
     * content and pic may be null; clearBindings leaves them as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SendDynamicDraft entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(3, pic);
        }
        stmt.bindLong(4, entity.getVideoDuration());
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement; both must bind the same slots.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SendDynamicDraft entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(3, pic);
        }
        stmt.bindLong(4, entity.getVideoDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Never returns null, because the key column is NOT NULL and is read as a plain long.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SendDynamicDraft readEntity(Cursor cursor, int offset) {
        // Reads columns 0 to 3 from offset in constructor order. videoDuration is NOT NULL and
        // read directly, while the two TEXT columns keep SQL NULL as null.
        SendDynamicDraft entity = new SendDynamicDraft( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pic
            cursor.getInt(offset + 3) // videoDuration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SendDynamicDraft entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoDuration(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SendDynamicDraft entity, long rowId) {
        // Since ID is the rowid alias, rowId equals the bound id. For example, inserting a draft
        // with id 1 returns 1, and setId(1) leaves the entity unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SendDynamicDraft entity) {
        // Returns the id boxed. For a non-null entity the key is never null, even if the id was
        // never set, in which case it is 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SendDynamicDraft entity) {
        // A primitive id has no unset state, so this check cannot be answered and throws
        // UnsupportedOperationException on every call.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
