/*
 * Maps CommentBean objects to the COMMENT_BEAN table for greenDAO's AbstractDao, keyed by the long
 * id. createTable builds the table and an index on DID and UID. The two bindValues overloads write
 * an entity's thirteen fields into statement slots 1 to 13, and the two readEntity overloads read
 * them back from cursor columns offset to offset + 12. Slots, columns, Properties and
 * CommentBean's constructor all follow one order, and every step depends on it staying in step.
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
 * DAO for table "COMMENT_BEAN".
*/
public class CommentBeanDao extends AbstractDao<CommentBean, Long> {

    /**
     * The SQL in createTable and dropTable spells the name out instead of using this constant, so
     * renaming the table means changing the constant and both statements.
     */
    public static final String TABLENAME = "COMMENT_BEAN";

    /**
     * Properties of entity CommentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column offset read in readEntity, so Id at 0 is read with
         * getLong(offset + 0).
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        /**
         * Only Id is marked as the primary key; the rest are plain columns.
         */
        public final static Property Commentid = new Property(1, long.class, "commentid", false, "COMMENTID");
        public final static Property Did = new Property(2, long.class, "did", false, "DID");
        public final static Property Uid = new Property(3, long.class, "uid", false, "UID");
        public final static Property Sid = new Property(4, long.class, "sid", false, "SID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        /**
         * Content, Face and Sex are the only String properties and the only ones whose columns
         * accept NULL.
         */
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Face = new Property(7, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(8, String.class, "sex", false, "SEX");
        public final static Property Ischat = new Property(9, int.class, "ischat", false, "ISCHAT");
        public final static Property Hidden = new Property(10, int.class, "hidden", false, "HIDDEN");
        public final static Property Atime = new Property(11, long.class, "atime", false, "ATIME");
        public final static Property Ordertime = new Property(12, long.class, "ordertime", false, "ORDERTIME");
    }


    /**
     * Builds the DAO from its configuration alone, with no DaoSession.
     */
    public CommentBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with a DaoSession, which is passed on to AbstractDao.
     */
    public CommentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, both statements get IF NOT EXISTS, so running them on a
        // database that already has the table and index does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is the server's comment id, so a comment fetched again replaces the stored row.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"COMMENTID\" INTEGER NOT NULL ," + // 1: commentid
                "\"DID\" INTEGER NOT NULL ," + // 2: did
                "\"UID\" INTEGER NOT NULL ," + // 3: uid
                "\"SID\" INTEGER NOT NULL ," + // 4: sid
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"CONTENT\" TEXT," + // 6: content
                "\"FACE\" TEXT," + // 7: face
                "\"SEX\" TEXT," + // 8: sex
                "\"ISCHAT\" INTEGER NOT NULL ," + // 9: ischat
                "\"HIDDEN\" INTEGER NOT NULL ," + // 10: hidden
                "\"ATIME\" INTEGER NOT NULL ," + // 11: atime
                "\"ORDERTIME\" INTEGER NOT NULL );"); // 12: ordertime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMMENT_BEAN_DID_UID ON \"COMMENT_BEAN\"" +
                " (\"DID\" ASC,\"UID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentBean entity) {
        // Bindings are cleared first because null Strings are skipped below. Without this, a
        // reused statement would keep the previous entity's content, face or sex in the skipped
        // slot.
        stmt.clearBindings();
        // Slot numbers are the column ordinal plus one, since statement bindings start at 1: id in
        // column 0 goes to slot 1, and ordertime in column 12 goes to slot 13.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCommentid());
        stmt.bindLong(3, entity.getDid());
        stmt.bindLong(4, entity.getUid());
        stmt.bindLong(5, entity.getSid());
        stmt.bindLong(6, entity.getType());
 
        // A null String is left unbound, and an unbound parameter is NULL in SQLite, which the
        // nullable TEXT column accepts.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(8, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(9, sex);
        }
        // The int fields are widened to long for bindLong and are read back with getInt.
        stmt.bindLong(10, entity.getIschat());
        stmt.bindLong(11, entity.getHidden());
        stmt.bindLong(12, entity.getAtime());
        stmt.bindLong(13, entity.getOrdertime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentBean entity) {
        // This overload makes the same bindings as the DatabaseStatement one. The two must stay
        // identical, or rows inserted through the two paths would differ.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCommentid());
        stmt.bindLong(3, entity.getDid());
        stmt.bindLong(4, entity.getUid());
        stmt.bindLong(5, entity.getSid());
        stmt.bindLong(6, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(8, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(9, sex);
        }
        stmt.bindLong(10, entity.getIschat());
        stmt.bindLong(11, entity.getHidden());
        stmt.bindLong(12, entity.getAtime());
        stmt.bindLong(13, entity.getOrdertime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset because a cursor may
        // carry other columns before them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommentBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing columns by position, so this order must match the
        // constructor's parameters. NOT NULL columns are read without an isNull check, while the
        // three TEXT columns yield null when the cell is NULL.
        CommentBean entity = new CommentBean( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // commentid
            cursor.getLong(offset + 2), // did
            cursor.getLong(offset + 3), // uid
            cursor.getLong(offset + 4), // sid
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // face
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sex
            cursor.getInt(offset + 9), // ischat
            cursor.getInt(offset + 10), // hidden
            cursor.getLong(offset + 11), // atime
            cursor.getLong(offset + 12) // ordertime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentBean entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the method above, so
        // an object can be reused instead of allocating a new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCommentid(cursor.getLong(offset + 1));
        entity.setDid(cursor.getLong(offset + 2));
        entity.setUid(cursor.getLong(offset + 3));
        entity.setSid(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFace(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSex(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIschat(cursor.getInt(offset + 9));
        entity.setHidden(cursor.getInt(offset + 10));
        entity.setAtime(cursor.getLong(offset + 11));
        entity.setOrdertime(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CommentBean entity, long rowId) {
        // Writes the SQLite rowid back as the entity's id. Because ID is declared INTEGER PRIMARY
        // KEY it is the rowid, so this returns the value that was bound in slot 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CommentBean entity) {
        // Returns null only for a null entity. Any other entity has a key, since id is a primitive
        // that defaults to 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CommentBean entity) {
        // Always throws UnsupportedOperationException, so hasKey cannot be used for this entity,
        // whose primitive id is never absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be filled in place, as
        // the three-argument readEntity does.
        return true;
    }
    
}
