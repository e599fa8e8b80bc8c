/*
 * Maps AdvSelf to the ADV_SELF table through greenDAO's AbstractDao with no primary key, so the
 * key type is Void and each key hook returns null or false. Rows are told apart instead by a
 * unique index on AID and ENDTIME. Writes bind six longs through bindValues, and reads rebuild the
 * entity from the cursor, with column positions fixed by the Properties ordinals.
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
 * DAO for table "ADV_SELF".
*/
public class AdvSelfDao extends AbstractDao<AdvSelf, Void> {

    public static final String TABLENAME = "ADV_SELF";

    /**
     * Properties of entity AdvSelf.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * No property has the primary-key flag set; ordinals 0 to 5 are the column positions
         * relative to a cursor offset.
         */
        public final static Property Aid = new Property(0, long.class, "aid", false, "AID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Endtime = new Property(2, long.class, "endtime", false, "ENDTIME");
        public final static Property Isclick = new Property(3, int.class, "isclick", false, "ISCLICK");
        public final static Property Atype = new Property(4, int.class, "atype", false, "ATYPE");
        public final static Property Sex = new Property(5, int.class, "sex", false, "SEX");
    };


    public AdvSelfDao(DaoConfig config) {
        super(config);
    }
    
    public AdvSelfDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is a NOT NULL INTEGER. The unique index on (AID, ENDTIME) makes a plain
        // insert of a second row with the same aid and endtime fail with a constraint error, while
        // the same aid with a different endtime is allowed; ifNotExists also guards the index
        // creation.
        db.execSQL("CREATE TABLE " + constraint + "\"ADV_SELF\" (" + //
                "\"AID\" INTEGER NOT NULL ," + // 0: aid
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"ENDTIME\" INTEGER NOT NULL ," + // 2: endtime
                "\"ISCLICK\" INTEGER NOT NULL ," + // 3: isclick
                "\"ATYPE\" INTEGER NOT NULL ," + // 4: atype
                "\"SEX\" INTEGER NOT NULL );"); // 5: sex
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ADV_SELF_AID_ENDTIME ON \"ADV_SELF\"" +
                " (\"AID\" ASC,\"ENDTIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADV_SELF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvSelf entity) {
        // Binds all six values at positions 1 to 6 in ordinal order; the int getters widen to long
        // for bindLong.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAid());
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getEndtime());
        stmt.bindLong(4, entity.getIsclick());
        stmt.bindLong(5, entity.getAtype());
        stmt.bindLong(6, entity.getSex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvSelf entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAid());
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getEndtime());
        stmt.bindLong(4, entity.getIsclick());
        stmt.bindLong(5, entity.getAtype());
        stmt.bindLong(6, entity.getSex());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null because the table has no key column to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AdvSelf readEntity(Cursor cursor, int offset) {
        // Reads at offset plus ordinal; with offset 0, aid is column 0 and sex is column 5.
        AdvSelf entity = new AdvSelf( //
            cursor.getLong(offset + 0), // aid
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // endtime
            cursor.getInt(offset + 3), // isclick
            cursor.getInt(offset + 4), // atype
            cursor.getInt(offset + 5) // sex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvSelf entity, int offset) {
        entity.setAid(cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setEndtime(cursor.getLong(offset + 2));
        entity.setIsclick(cursor.getInt(offset + 3));
        entity.setAtype(cursor.getInt(offset + 4));
        entity.setSex(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(AdvSelf entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AdvSelf entity) {
        // Returns null for whatever entity is passed, including null.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AdvSelf entity) {
        // Reports that no entity has a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
