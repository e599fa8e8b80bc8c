/*
 * Maps DynamicDraft objects to rows of the DYNAMIC_DRAFT table through greenDAO's AbstractDao,
 * keyed by the long draftid. createTable and dropTable manage the schema, the bindValues pair
 * copies an entity's fields into an insert or update statement, and the readEntity pair and
 * readKey rebuild an entity or its key from a cursor row. Column order is shared by Properties,
 * the CREATE TABLE text, the bind slots and the cursor offsets, so all four must change together.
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
 * DAO for table "DYNAMIC_DRAFT".
*/
public class DynamicDraftDao extends AbstractDao<DynamicDraft, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out themselves instead
     * of using this constant.
     */
    public static final String TABLENAME = "DYNAMIC_DRAFT";

    /**
     * Properties of entity DynamicDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; content is ordinal 1, so it sits at bind slot 2
         * and cursor offset+1.
         */
        public final static Property Draftid = new Property(0, long.class, "draftid", true, "DRAFTID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }


    public DynamicDraftDao(DaoConfig config) {
        super(config);
    }
    
    public DynamicDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeated call succeeds when the table already exists; with false
        // SQLite rejects the second creation.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid, so DRAFTID and the
        // row id are always the same value.
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_DRAFT\" (" + //
                "\"DRAFTID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: draftid
                "\"CONTENT\" TEXT NOT NULL );"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicDraft entity) {
        // Clearing first means no value from an earlier entity bound to this reused statement can
        // carry over.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDraftid());
        stmt.bindString(2, entity.getContent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicDraft entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDraftid());
        stmt.bindString(2, entity.getContent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DynamicDraft readEntity(Cursor cursor, int offset) {
        DynamicDraft entity = new DynamicDraft( //
            cursor.getLong(offset + 0), // draftid
            cursor.getString(offset + 1) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DynamicDraft entity, int offset) {
        entity.setDraftid(cursor.getLong(offset + 0));
        entity.setContent(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DynamicDraft entity, long rowId) {
        // Because DRAFTID aliases the rowid, rowId equals the draftid that was bound: inserting
        // draftid 7 yields rowId 7, and the setter leaves the entity unchanged.
        entity.setDraftid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DynamicDraft entity) {
        if(entity != null) {
            return entity.getDraftid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DynamicDraft entity) {
        // Throws for every entity, so the key must be obtained through getKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
