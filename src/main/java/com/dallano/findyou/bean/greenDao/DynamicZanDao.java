/*
 * Maps DynamicZan objects to the DYNAMIC_ZAN table for greenDAO. DaoMaster calls the static
 * createTable and dropTable. The instance methods move one entity between statements and cursors
 * in one column order: Properties ordinal i is bind slot i+1 and cursor column offset+i. The key
 * LOCAL_ID is a nullable Long, so an entity without one is inserted, SQLite assigns the id, and
 * updateKeyAfterInsert writes it back onto the object.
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
 * DAO for table "DYNAMIC_ZAN".
*/
public class DynamicZanDao extends AbstractDao<DynamicZan, Long> {

    public static final String TABLENAME = "DYNAMIC_ZAN";

    /**
     * Properties of entity DynamicZan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must match the column order in createTable and the offsets used in
         * readEntity; only LocalID is flagged as the primary key.
         */
        public final static Property LocalID = new Property(0, Long.class, "localID", true, "LOCAL_ID");
        public final static Property Did = new Property(1, long.class, "did", false, "DID");
        public final static Property Sid = new Property(2, long.class, "sid", false, "SID");
        public final static Property Face = new Property(3, String.class, "face", false, "FACE");
        public final static Property Atime = new Property(4, long.class, "atime", false, "ATIME");
        public final static Property Ischat = new Property(5, int.class, "ischat", false, "ISCHAT");
        public final static Property Hidden = new Property(6, int.class, "hidden", false, "HIDDEN");
        public final static Property Sex = new Property(7, String.class, "sex", false, "SEX");
    }


    public DynamicZanDao(DaoConfig config) {
        super(config);
    }
    
    public DynamicZanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on its index, so with ifNotExists true both are
        // skipped when present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LOCAL_ID is assigned by SQLite. A user likes a dynamic once, so (DID, SID) is unique and
        // insertOrReplace of a fetched like replaces the stored one.
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_ZAN\" (" + //
                "\"LOCAL_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localID
                "\"DID\" INTEGER NOT NULL ," + // 1: did
                "\"SID\" INTEGER NOT NULL ," + // 2: sid
                "\"FACE\" TEXT," + // 3: face
                "\"ATIME\" INTEGER NOT NULL ," + // 4: atime
                "\"ISCHAT\" INTEGER NOT NULL ," + // 5: ischat
                "\"HIDDEN\" INTEGER NOT NULL ," + // 6: hidden
                "\"SEX\" TEXT);"); // 7: sex
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DYNAMIC_ZAN_DID_SID ON \"DYNAMIC_ZAN\"" +
                " (\"DID\" ASC,\"SID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_ZAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicZan entity) {
        // clearBindings runs first, so a compiled statement reused across entities keeps no
        // earlier values in slots left unbound below; those slots go in as NULL.
        stmt.clearBindings();
 
        Long localID = entity.getLocalID();
        // An unsaved entity has a null localID, so slot 1 stays NULL and SQLite picks the key.
        // AUTOINCREMENT makes that key larger than any LOCAL_ID the table has used, so a row
        // replaced through the unique index gets a new id, not its old one.
        if (localID != null) {
            stmt.bindLong(1, localID);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getSid());
 
        String face = entity.getFace();
        // face and sex are nullable TEXT columns, so null fields are stored as NULL. The NOT NULL
        // columns come from primitive getters and are always bound.
        if (face != null) {
            stmt.bindString(4, face);
        }
        stmt.bindLong(5, entity.getAtime());
        stmt.bindLong(6, entity.getIschat());
        stmt.bindLong(7, entity.getHidden());
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(8, sex);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicZan entity) {
        // Same binding as the DatabaseStatement overload, used when greenDAO runs on the raw
        // Android statement; a column change must be made in both.
        stmt.clearBindings();
 
        Long localID = entity.getLocalID();
        if (localID != null) {
            stmt.bindLong(1, localID);
        }
        stmt.bindLong(2, entity.getDid());
        stmt.bindLong(3, entity.getSid());
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }
        stmt.bindLong(5, entity.getAtime());
        stmt.bindLong(6, entity.getIschat());
        stmt.bindLong(7, entity.getHidden());
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(8, sex);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, 0 for a plain query on
        // this table; a NULL key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DynamicZan readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. Nullable TEXT columns are checked with isNull so a NULL
        // stays null, while the NOT NULL columns are read directly.
        DynamicZan entity = new DynamicZan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localID
            cursor.getLong(offset + 1), // did
            cursor.getLong(offset + 2), // sid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // face
            cursor.getLong(offset + 4), // atime
            cursor.getInt(offset + 5), // ischat
            cursor.getInt(offset + 6), // hidden
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // sex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DynamicZan entity, int offset) {
        // Refills an existing instance with the same column mapping, for when greenDAO updates an
        // object in place.
        entity.setLocalID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDid(cursor.getLong(offset + 1));
        entity.setSid(cursor.getLong(offset + 2));
        entity.setFace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAtime(cursor.getLong(offset + 4));
        entity.setIschat(cursor.getInt(offset + 5));
        entity.setHidden(cursor.getInt(offset + 6));
        entity.setSex(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DynamicZan entity, long rowId) {
        // LOCAL_ID is an INTEGER PRIMARY KEY and so is the rowid itself. An entity inserted with a
        // null localID that gets rowId 7 leaves here with localID 7.
        entity.setLocalID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DynamicZan entity) {
        if(entity != null) {
            return entity.getLocalID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DynamicZan entity) {
        // A null localID marks an entity never stored, which greenDAO's save turns into an insert
        // instead of an update.
        return entity.getLocalID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh these entities in place through the
        // setter-based readEntity.
        return true;
    }
    
}
