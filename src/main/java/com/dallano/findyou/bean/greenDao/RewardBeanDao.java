/*
 * Maps RewardBean objects to the REWARD_BEAN SQLite table for greenDAO. createTable and dropTable
 * manage the schema, bindValues copies an entity into an insert or update statement, and
 * readKey/readEntity rebuild entities from a query cursor. Every path relies on one fixed column
 * order, LOCAL_ID at 0 through ORDERTIME at 17, shared by the Properties ordinals, the CREATE
 * TABLE text, the bind indices and the cursor offsets. LOCAL_ID is the auto-increment key; after
 * an insert, the base class passes the new row id to updateKeyAfterInsert, which writes it back
 * into the entity.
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
 * DAO for table "REWARD_BEAN".
*/
public class RewardBeanDao extends AbstractDao<RewardBean, Long> {

    public static final String TABLENAME = "REWARD_BEAN";

    /**
     * Properties of entity RewardBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must equal the cursor offsets in readEntity and the column positions in
         * createTable. Only LocalID is flagged as primary key, and it is the only boxed property.
         */
        public final static Property LocalID = new Property(0, Long.class, "localID", true, "LOCAL_ID");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
        public final static Property Sid = new Property(3, long.class, "sid", false, "SID");
        public final static Property Did = new Property(4, long.class, "did", false, "DID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Dtype = new Property(6, int.class, "dtype", false, "DTYPE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Dcontent = new Property(8, String.class, "dcontent", false, "DCONTENT");
        public final static Property Face = new Property(9, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(10, String.class, "sex", false, "SEX");
        public final static Property Age = new Property(11, String.class, "age", false, "AGE");
        public final static Property Marry = new Property(12, String.class, "marry", false, "MARRY");
        public final static Property Hidden = new Property(13, int.class, "hidden", false, "HIDDEN");
        public final static Property Ischat = new Property(14, int.class, "ischat", false, "ISCHAT");
        public final static Property Isdel = new Property(15, int.class, "isdel", false, "ISDEL");
        public final static Property Atime = new Property(16, long.class, "atime", false, "ATIME");
        public final static Property Ordertime = new Property(17, long.class, "ordertime", false, "ORDERTIME");
    }


    public RewardBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RewardBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index get IF NOT EXISTS, so running
        // createTable against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // (UID, SID, ATIME) is unique, so insertOrReplace of a fetched entry replaces the stored one.
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD_BEAN\" (" + //
                "\"LOCAL_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localID
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"SID\" INTEGER NOT NULL ," + // 3: sid
                "\"DID\" INTEGER NOT NULL ," + // 4: did
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"DTYPE\" INTEGER NOT NULL ," + // 6: dtype
                "\"CONTENT\" TEXT," + // 7: content
                "\"DCONTENT\" TEXT," + // 8: dcontent
                "\"FACE\" TEXT," + // 9: face
                "\"SEX\" TEXT," + // 10: sex
                "\"AGE\" TEXT," + // 11: age
                "\"MARRY\" TEXT," + // 12: marry
                "\"HIDDEN\" INTEGER NOT NULL ," + // 13: hidden
                "\"ISCHAT\" INTEGER NOT NULL ," + // 14: ischat
                "\"ISDEL\" INTEGER NOT NULL ," + // 15: isdel
                "\"ATIME\" INTEGER NOT NULL ," + // 16: atime
                "\"ORDERTIME\" INTEGER NOT NULL );"); // 17: ordertime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_REWARD_BEAN_UID_SID_ATIME ON \"REWARD_BEAN\"" +
                " (\"UID\" ASC,\"SID\" ASC,\"ATIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws. The unique index goes with the
        // table, because SQLite drops a table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds property n to parameter n+1 because statement parameters are 1-based; for example, uid
     * (ordinal 2) goes to slot 3. clearBindings first resets every slot to NULL, so a null localID
     * or String is simply skipped and stored as NULL. For LOCAL_ID, that lets SQLite assign the
     * next auto-increment value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RewardBean entity) {
        stmt.clearBindings();
 
        Long localID = entity.getLocalID();
        if (localID != null) {
            stmt.bindLong(1, localID);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getSid());
        stmt.bindLong(5, entity.getDid());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getDtype());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String dcontent = entity.getDcontent();
        if (dcontent != null) {
            stmt.bindString(9, dcontent);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(10, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(11, sex);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(12, age);
        }
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(13, marry);
        }
        stmt.bindLong(14, entity.getHidden());
        stmt.bindLong(15, entity.getIschat());
        stmt.bindLong(16, entity.getIsdel());
        stmt.bindLong(17, entity.getAtime());
        stmt.bindLong(18, entity.getOrdertime());
    }

    /**
     * Same bindings for Android's native SQLiteStatement. Any change to the slots or null checks
     * in one overload must be made in the other, or the two write paths store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RewardBean entity) {
        stmt.clearBindings();
 
        Long localID = entity.getLocalID();
        if (localID != null) {
            stmt.bindLong(1, localID);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getSid());
        stmt.bindLong(5, entity.getDid());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getDtype());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
 
        String dcontent = entity.getDcontent();
        if (dcontent != null) {
            stmt.bindString(9, dcontent);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(10, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(11, sex);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(12, age);
        }
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(13, marry);
        }
        stmt.bindLong(14, entity.getHidden());
        stmt.bindLong(15, entity.getIschat());
        stmt.bindLong(16, entity.getIsdel());
        stmt.bindLong(17, entity.getAtime());
        stmt.bindLong(18, entity.getOrdertime());
    }

    /**
     * Reads the key at the row's starting offset; an SQL NULL there comes back as null rather than
     * 0, matching the boxed localID.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RewardBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the entity's columns may start
        // partway into the cursor row. The nullable TEXT columns go through isNull so SQL NULL
        // stays Java null, while the NOT NULL integer columns are read directly.
        RewardBean entity = new RewardBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localID
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // uid
            cursor.getLong(offset + 3), // sid
            cursor.getLong(offset + 4), // did
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // dtype
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dcontent
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // face
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sex
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // age
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // marry
            cursor.getInt(offset + 13), // hidden
            cursor.getInt(offset + 14), // ischat
            cursor.getInt(offset + 15), // isdel
            cursor.getLong(offset + 16), // atime
            cursor.getLong(offset + 17) // ordertime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RewardBean entity, int offset) {
        // Refills an existing object in place at the same offsets, overwriting every field
        // including localID, so afterwards the object mirrors the row.
        entity.setLocalID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setSid(cursor.getLong(offset + 3));
        entity.setDid(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setDtype(cursor.getInt(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDcontent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSex(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAge(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMarry(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHidden(cursor.getInt(offset + 13));
        entity.setIschat(cursor.getInt(offset + 14));
        entity.setIsdel(cursor.getInt(offset + 15));
        entity.setAtime(cursor.getLong(offset + 16));
        entity.setOrdertime(cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RewardBean entity, long rowId) {
        // rowId is the value SQLite gave LOCAL_ID, because an INTEGER PRIMARY KEY is the rowid.
        // For example, if the largest LOCAL_ID ever used is 41, the insert yields 42, which is
        // copied into the entity so later updates and deletes find the row.
        entity.setLocalID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RewardBean entity) {
        // A null entity yields a null key instead of throwing; otherwise the result is localID,
        // which is null for an entity never inserted.
        if(entity != null) {
            return entity.getLocalID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RewardBean entity) {
        // entity must be non-null here. A null localID means the entity has not been inserted, or
        // its key was cleared.
        return entity.getLocalID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after inserts and attach
        // entities to its identity scope. Returning false would leave localID null after an
        // insert.
        return true;
    }
    
}
