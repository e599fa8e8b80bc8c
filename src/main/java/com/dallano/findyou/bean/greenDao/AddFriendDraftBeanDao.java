/*
 * Maps AddFriendDraftBean to the ADD_FRIEND_DRAFT_BEAN table for greenDAO's AbstractDao, keyed by
 * uid with one text column. Writes go through bindValues and reads go through readEntity. The
 * Properties ordinals, the CREATE TABLE column order and the bind and read indices must stay in
 * step.
 */
package com.dallano.findyou.bean.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AddFriendDraftBeanDao extends AbstractDao<AddFriendDraftBean, Long> {

    public static final String TABLENAME = "ADD_FRIEND_DRAFT_BEAN";

    /**
     * Properties of entity AddFriendDraftBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark uid as the primary key; the ordinals give each column's
         * cursor position relative to the offset.
         */
        public final static Property Uid = new Property(0, long.class, "uid", true, "UID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }


    public AddFriendDraftBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AddFriendDraftBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is an INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so the
        // rowid returned by an insert equals the stored uid; CONTENT is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ADD_FRIEND_DRAFT_BEAN\" (" + //
                "\"UID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: uid
                "\"CONTENT\" TEXT NOT NULL );"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADD_FRIEND_DRAFT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AddFriendDraftBean entity) {
        // Clearing first stops values from an earlier use of the reused statement from carrying
        // over; binding indices start at 1, so uid goes to 1 and content to 2.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        // There is no null check here, so the entity must carry non-null content, matching the NOT
        // NULL column.
        stmt.bindString(2, entity.getContent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AddFriendDraftBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        stmt.bindString(2, entity.getContent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AddFriendDraftBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal because the cursor may hold other columns first;
        // with offset 3, uid is column 3 and content is column 4.
        AddFriendDraftBean entity = new AddFriendDraftBean( //
            cursor.getLong(offset + 0), // uid
            cursor.getString(offset + 1) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AddFriendDraftBean entity, int offset) {
        entity.setUid(cursor.getLong(offset + 0));
        entity.setContent(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AddFriendDraftBean entity, long rowId) {
        // Writes the rowid back into uid; for this table the two are the same value.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AddFriendDraftBean entity) {
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AddFriendDraftBean entity) {
        // Throws, because a primitive long uid cannot be absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
