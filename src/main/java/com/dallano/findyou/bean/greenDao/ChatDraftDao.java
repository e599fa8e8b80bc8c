/*
 * Maps ChatDraft to the CHAT_DRAFT table through greenDAO's AbstractDao, keyed by chatterid, with
 * a uid column and optional text content. Writes bind the entity through bindValues, and reads
 * rebuild it with readEntity, both at positions fixed by the Properties ordinals. Unlike chatterid
 * and uid, content may be null, and both paths handle that case.
 */
package com.dallano.findyou.bean.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChatDraftDao extends AbstractDao<ChatDraft, Long> {

    public static final String TABLENAME = "CHAT_DRAFT";

    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes chatterid the primary key; uid here is an ordinary
         * column.
         */
        public final static Property Chatterid = new Property(0, long.class, "chatterid", true, "CHATTERID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    }


    public ChatDraftDao(DaoConfig config) {
        super(config);
    }
    
    public ChatDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHATTERID as INTEGER PRIMARY KEY aliases the SQLite rowid, so there is at most one draft
        // row per chatterid; CONTENT has no NOT NULL, so a null draft can be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_DRAFT\" (" + //
                "\"CHATTERID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: chatterid
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatDraft entity) {
        // Clearing sets every parameter to NULL, so when content is null, leaving position 3
        // unbound stores NULL rather than a value left from an earlier row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChatterid());
        stmt.bindLong(2, entity.getUid());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatDraft entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChatterid());
        stmt.bindLong(2, entity.getUid());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ChatDraft readEntity(Cursor cursor, int offset) {
        // The isNull check turns a NULL CONTENT into null; positions are offset plus ordinal, so
        // with offset 2 content is column 4.
        ChatDraft entity = new ChatDraft( //
            cursor.getLong(offset + 0), // chatterid
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatDraft entity, int offset) {
        entity.setChatterid(cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatDraft entity, long rowId) {
        // Copies the rowid back as chatterid, which for an INTEGER PRIMARY KEY is the value that
        // was stored.
        entity.setChatterid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatDraft entity) {
        if(entity != null) {
            return entity.getChatterid();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(ChatDraft entity) {
        // Throws, because a primitive long chatterid cannot be absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
