/*
 * Maps MessageBean objects to the MESSAGE_BEAN table for greenDAO, keyed by the primitive msgid.
 * DaoMaster calls the static createTable and dropTable. The instance methods move one message
 * between statements and cursors, with Properties ordinal i at bind slot i+1 and cursor column
 * offset+i. Only content and localPath may be NULL, so only they get null checks when bound or
 * read. Because the key is primitive, hasKey is unsupported.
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
 * DAO for table "MESSAGE_BEAN".
*/
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Msgid is the only key property; ordinals 0 to 9 must stay in step with createTable, both
         * bindValues overloads and both readEntity methods.
         */
        public final static Property Msgid = new Property(0, long.class, "msgid", true, "MSGID");
        public final static Property Chatterid = new Property(1, long.class, "chatterid", false, "CHATTERID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Ctype = new Property(3, int.class, "ctype", false, "CTYPE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Isread = new Property(6, int.class, "isread", false, "ISREAD");
        public final static Property Successfull = new Property(7, int.class, "successfull", false, "SUCCESSFULL");
        public final static Property Sendtime = new Property(8, long.class, "sendtime", false, "SENDTIME");
        public final static Property Atime = new Property(9, long.class, "atime", false, "ATIME");
    }


    public MessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is shared by the table and its (CHATTERID, ATIME) index. That index is not
        // unique, and it lets SQLite find one chatter's messages in ATIME order without scanning
        // the table or sorting.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" + //
                "\"MSGID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: msgid
                "\"CHATTERID\" INTEGER NOT NULL ," + // 1: chatterid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CTYPE\" INTEGER NOT NULL ," + // 3: ctype
                "\"CONTENT\" TEXT," + // 4: content
                "\"LOCAL_PATH\" TEXT," + // 5: localPath
                "\"ISREAD\" INTEGER NOT NULL ," + // 6: isread
                "\"SUCCESSFULL\" INTEGER NOT NULL ," + // 7: successfull
                "\"SENDTIME\" INTEGER NOT NULL ," + // 8: sendtime
                "\"ATIME\" INTEGER NOT NULL );"); // 9: atime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_BEAN_CHATTERID_ATIME ON \"MESSAGE_BEAN\"" +
                " (\"CHATTERID\" ASC,\"ATIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes IDX_MESSAGE_BEAN_CHATTERID_ATIME.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        // clearBindings runs first, so a reused compiled statement carries no earlier message's
        // content or localPath into slots 5 and 6 when this message leaves them null; those slots
        // then go in as NULL.
        stmt.clearBindings();
        // msgid is always bound, so a message keeps the id it carries. insertOrReplace with a
        // msgid already stored overwrites that row, and a plain insert of it fails on the key.
        stmt.bindLong(1, entity.getMsgid());
        stmt.bindLong(2, entity.getChatterid());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCtype());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }
        stmt.bindLong(7, entity.getIsread());
        stmt.bindLong(8, entity.getSuccessfull());
        stmt.bindLong(9, entity.getSendtime());
        stmt.bindLong(10, entity.getAtime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        // Mirror of the DatabaseStatement overload for the raw Android statement; both must change
        // together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMsgid());
        stmt.bindLong(2, entity.getChatterid());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCtype());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }
        stmt.bindLong(7, entity.getIsread());
        stmt.bindLong(8, entity.getSuccessfull());
        stmt.bindLong(9, entity.getSendtime());
        stmt.bindLong(10, entity.getAtime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check, since MSGID is NOT NULL. offset is where this entity's columns begin in
        // the cursor, 0 for a plain query.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 9; only columns 4 and 5 can be NULL, and they stay
        // null instead of becoming empty strings.
        MessageBean entity = new MessageBean( //
            cursor.getLong(offset + 0), // msgid
            cursor.getLong(offset + 1), // chatterid
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // ctype
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localPath
            cursor.getInt(offset + 6), // isread
            cursor.getInt(offset + 7), // successfull
            cursor.getLong(offset + 8), // sendtime
            cursor.getLong(offset + 9) // atime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        // Refills an existing instance with the same mapping, for greenDAO updates in place.
        entity.setMsgid(cursor.getLong(offset + 0));
        entity.setChatterid(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCtype(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsread(cursor.getInt(offset + 6));
        entity.setSuccessfull(cursor.getInt(offset + 7));
        entity.setSendtime(cursor.getLong(offset + 8));
        entity.setAtime(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        // MSGID is an INTEGER PRIMARY KEY and so is the rowid; inserting msgid 1001 yields rowId
        // 1001, and the setter rewrites the same value.
        entity.setMsgid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageBean entity) {
        if(entity != null) {
            // Boxes the primitive msgid, so any non-null entity yields a key, 0 included.
            return entity.getMsgid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MessageBean entity) {
        // A primitive msgid gives no way to tell a new message from a stored one, so greenDAO's
        // save, which asks hasKey, throws here; use insert, update or insertOrReplace.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh messages in place through the
        // setter-based readEntity.
        return true;
    }
    
}
