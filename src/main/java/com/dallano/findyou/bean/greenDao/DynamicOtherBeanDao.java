/*
 * Maps DynamicOtherBean objects to the nineteen-column DYNAMIC_OTHER_BEAN table through greenDAO's
 * AbstractDao with no primary key column, so the key type is Void. createTable builds the table
 * plus two indexes, the bindValues pair writes one entity's fields in column order, and the
 * readEntity pair rebuilds an entity from a cursor row. Rows are told apart only by the unique UID
 * and ID index, not by a greenDAO key, which is why readKey, getKey and updateKeyAfterInsert all
 * give null. Every position must stay aligned across Properties, the CREATE TABLE text, bindValues
 * and readEntity.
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
 * DAO for table "DYNAMIC_OTHER_BEAN".
*/
public class DynamicOtherBeanDao extends AbstractDao<DynamicOtherBean, Void> {

    /**
     * Must match the quoted name used in createTable, in both index statements and in dropTable.
     */
    public static final String TABLENAME = "DYNAMIC_OTHER_BEAN";

    /**
     * Properties of entity DynamicOtherBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at statement slot n+1 and read at cursor offset+n; for example Lines,
         * ordinal 18, is bound at slot 19 and read at offset+18. No property here carries the
         * primary-key flag.
         */
        public final static Property Uid = new Property(0, long.class, "uid", false, "UID");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Atime = new Property(2, long.class, "atime", false, "ATIME");
        public final static Property Sendtime = new Property(3, long.class, "sendtime", false, "SENDTIME");
        public final static Property Face = new Property(4, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Ischat = new Property(6, int.class, "ischat", false, "ISCHAT");
        public final static Property Hidden = new Property(7, int.class, "hidden", false, "HIDDEN");
        public final static Property Age = new Property(8, int.class, "age", false, "AGE");
        public final static Property Marry = new Property(9, String.class, "marry", false, "MARRY");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property Pics = new Property(11, String.class, "pics", false, "PICS");
        public final static Property Praise = new Property(12, int.class, "praise", false, "PRAISE");
        public final static Property Ispraise = new Property(13, int.class, "ispraise", false, "ISPRAISE");
        public final static Property Cmts = new Property(14, int.class, "cmts", false, "CMTS");
        public final static Property Place = new Property(15, String.class, "place", false, "PLACE");
        public final static Property Psize = new Property(16, String.class, "psize", false, "PSIZE");
        public final static Property Dtype = new Property(17, int.class, "dtype", false, "DTYPE");
        public final static Property Lines = new Property(18, int.class, "lines", false, "LINES");
    }


    public DynamicOtherBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DynamicOtherBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The long and int fields become INTEGER NOT NULL columns, while the seven String fields
        // (face, sex, marry, content, pics, place, psize) become nullable TEXT, which is why only
        // those seven are null-checked when binding and reading.
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_OTHER_BEAN\" (" + //
                "\"UID\" INTEGER NOT NULL ," + // 0: uid
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"ATIME\" INTEGER NOT NULL ," + // 2: atime
                "\"SENDTIME\" INTEGER NOT NULL ," + // 3: sendtime
                "\"FACE\" TEXT," + // 4: face
                "\"SEX\" TEXT," + // 5: sex
                "\"ISCHAT\" INTEGER NOT NULL ," + // 6: ischat
                "\"HIDDEN\" INTEGER NOT NULL ," + // 7: hidden
                "\"AGE\" INTEGER NOT NULL ," + // 8: age
                "\"MARRY\" TEXT," + // 9: marry
                "\"CONTENT\" TEXT," + // 10: content
                "\"PICS\" TEXT," + // 11: pics
                "\"PRAISE\" INTEGER NOT NULL ," + // 12: praise
                "\"ISPRAISE\" INTEGER NOT NULL ," + // 13: ispraise
                "\"CMTS\" INTEGER NOT NULL ," + // 14: cmts
                "\"PLACE\" TEXT," + // 15: place
                "\"PSIZE\" TEXT," + // 16: psize
                "\"DTYPE\" INTEGER NOT NULL ," + // 17: dtype
                "\"LINES\" INTEGER NOT NULL );"); // 18: lines
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DYNAMIC_OTHER_BEAN_UID_ID ON \"DYNAMIC_OTHER_BEAN\"" +
                " (\"UID\" ASC,\"ID\" ASC);");
        // The unique index above lets no two rows share a UID and ID pair, so a plain insert of a
        // duplicate pair breaks the constraint; this second index only speeds lookups and ordering
        // by uid and atime. Both use the same constraint prefix, so createTable with ifNotExists
        // true can run again without error.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DYNAMIC_OTHER_BEAN_UID_ATIME ON \"DYNAMIC_OTHER_BEAN\"" +
                " (\"UID\" ASC,\"ATIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes both of its indexes in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_OTHER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicOtherBean entity) {
        // Needed because the null-string branches below skip their slots: if an entity with face
        // "a" is bound and then one with a null face, slot 5 would otherwise still hold "a"
        // instead of NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getAtime());
        stmt.bindLong(4, entity.getSendtime());
 
        // When face is null nothing is bound, and after clearBindings slot 5 stays NULL, which the
        // nullable FACE column accepts.
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(5, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
        // The int getters widen to long for bindLong without loss; ischat, hidden and age fill
        // slots 7 to 9.
        stmt.bindLong(7, entity.getIschat());
        stmt.bindLong(8, entity.getHidden());
        stmt.bindLong(9, entity.getAge());
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(10, marry);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(12, pics);
        }
        // praise, ispraise and cmts fill slots 13 to 15, matching ordinals 12 to 14.
        stmt.bindLong(13, entity.getPraise());
        stmt.bindLong(14, entity.getIspraise());
        stmt.bindLong(15, entity.getCmts());
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(16, place);
        }
 
        String psize = entity.getPsize();
        if (psize != null) {
            stmt.bindString(17, psize);
        }
        // The last two slots, 18 and 19, are dtype and lines; a new column must be added in the
        // same position here, in the other bindValues and in both readEntity methods.
        stmt.bindLong(18, entity.getDtype());
        stmt.bindLong(19, entity.getLines());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicOtherBean entity) {
        // This overload serves Android's SQLiteStatement rather than greenDAO's DatabaseStatement
        // wrapper; its slot order and null handling must stay identical to the overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getAtime());
        stmt.bindLong(4, entity.getSendtime());
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(5, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
        stmt.bindLong(7, entity.getIschat());
        stmt.bindLong(8, entity.getHidden());
        stmt.bindLong(9, entity.getAge());
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(10, marry);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(12, pics);
        }
        stmt.bindLong(13, entity.getPraise());
        stmt.bindLong(14, entity.getIspraise());
        stmt.bindLong(15, entity.getCmts());
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(16, place);
        }
 
        String psize = entity.getPsize();
        if (psize != null) {
            stmt.bindString(17, psize);
        }
        stmt.bindLong(18, entity.getDtype());
        stmt.bindLong(19, entity.getLines());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so null is returned for every row without touching the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DynamicOtherBean readEntity(Cursor cursor, int offset) {
        // The offset lets this row's columns start partway along a wider cursor; with offset 3,
        // uid comes from column 3 and lines from column 21.
        DynamicOtherBean entity = new DynamicOtherBean( //
            cursor.getLong(offset + 0), // uid
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // atime
            cursor.getLong(offset + 3), // sendtime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // face
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.getInt(offset + 6), // ischat
            cursor.getInt(offset + 7), // hidden
            cursor.getInt(offset + 8), // age
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // marry
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pics
            cursor.getInt(offset + 12), // praise
            cursor.getInt(offset + 13), // ispraise
            cursor.getInt(offset + 14), // cmts
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // place
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // psize
            cursor.getInt(offset + 17), // dtype
            cursor.getInt(offset + 18) // lines
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DynamicOtherBean entity, int offset) {
        // Overwrites every field of an existing object in place, in the same order and with the
        // same null handling as the constructor-based readEntity, so the two must be edited
        // together.
        entity.setUid(cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setAtime(cursor.getLong(offset + 2));
        entity.setSendtime(cursor.getLong(offset + 3));
        entity.setFace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIschat(cursor.getInt(offset + 6));
        entity.setHidden(cursor.getInt(offset + 7));
        entity.setAge(cursor.getInt(offset + 8));
        entity.setMarry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPics(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPraise(cursor.getInt(offset + 12));
        entity.setIspraise(cursor.getInt(offset + 13));
        entity.setCmts(cursor.getInt(offset + 14));
        entity.setPlace(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPsize(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDtype(cursor.getInt(offset + 17));
        entity.setLines(cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DynamicOtherBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DynamicOtherBean entity) {
        // Returns null for every entity, and hasKey below returns false, since the table has no
        // primary key; a stored row can only be found by querying its columns, such as the unique
        // UID and ID pair.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DynamicOtherBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; the setters called by the in-place readEntity let an existing
        // DynamicOtherBean be refilled from a row.
        return true;
    }
    
}
