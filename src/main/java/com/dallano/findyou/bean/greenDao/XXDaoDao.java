/*
 * Maps XXDao objects to the 22-column XXDAO table and back for greenDAO. On insert, bindValues
 * writes the fields in column order; the database assigns an id when the entity has none, and
 * updateKeyAfterInsert stores that id in the entity. On reads, readKey pulls the id alone, and the
 * two readEntity methods either build a new XXDao or overwrite one in place, starting at a cursor
 * offset. A column's Properties ordinal is its offset from that start and its bind index is the
 * ordinal plus one. These, the CREATE TABLE order and the XXDao constructor order must all change
 * together.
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
 * DAO for table "XXDAO".
*/
public class XXDaoDao extends AbstractDao<XXDao, Long> {

    /**
     * TABLENAME must equal the quoted name in createTable and dropTable, where the SQL spells the
     * name out instead of using this constant.
     */
    public static final String TABLENAME = "XXDAO";

    /**
     * Properties of entity XXDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is boxed and flagged as the key; the primitive types of the numeric properties
         * are why their columns are NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Cid = new Property(2, int.class, "cid", false, "CID");
        /**
         * Face is ordinal 3: readEntity reads it at offset+3, and bindValues binds it at index 4.
         */
        public final static Property Face = new Property(3, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Education = new Property(5, String.class, "education", false, "EDUCATION");
        public final static Property Vocation = new Property(6, String.class, "vocation", false, "VOCATION");
        public final static Property Age = new Property(7, int.class, "age", false, "AGE");
        public final static Property Height = new Property(8, String.class, "height", false, "HEIGHT");
        public final static Property Place = new Property(9, String.class, "place", false, "PLACE");
        public final static Property Marry = new Property(10, String.class, "marry", false, "MARRY");
        public final static Property Descrip = new Property(11, String.class, "descrip", false, "DESCRIP");
        public final static Property Ischat = new Property(12, int.class, "ischat", false, "ISCHAT");
        public final static Property Isvisible = new Property(13, int.class, "isvisible", false, "ISVISIBLE");
        public final static Property Isvip = new Property(14, int.class, "isvip", false, "ISVIP");
        /**
         * Lat and Lng are float properties but REAL columns, which store a double.
         */
        public final static Property Lat = new Property(15, float.class, "lat", false, "LAT");
        public final static Property Lng = new Property(16, float.class, "lng", false, "LNG");
        public final static Property Hidden = new Property(17, int.class, "hidden", false, "HIDDEN");
        public final static Property Issincere = new Property(18, int.class, "issincere", false, "ISSINCERE");
        public final static Property Newcert = new Property(19, int.class, "newcert", false, "NEWCERT");
        public final static Property Praise = new Property(20, int.class, "praise", false, "PRAISE");
        /**
         * Video has the last ordinal, 21, so the table has 22 columns and the bind indexes run
         * from 1 to 22.
         */
        public final static Property Video = new Property(21, int.class, "video", false, "VIDEO");
    }


    public XXDaoDao(DaoConfig config) {
        super(config);
    }
    
    public XXDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE is skipped without error when XXDAO already exists; without
        // it, a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT gives each new row an id larger than every id used before, even after rows
        // are deleted, so ordering by id keeps insert order.
        db.execSQL("CREATE TABLE " + constraint + "\"XXDAO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"CID\" INTEGER NOT NULL ," + // 2: cid
                "\"FACE\" TEXT," + // 3: face
                "\"SEX\" TEXT," + // 4: sex
                "\"EDUCATION\" TEXT," + // 5: education
                "\"VOCATION\" TEXT," + // 6: vocation
                "\"AGE\" INTEGER NOT NULL ," + // 7: age
                "\"HEIGHT\" TEXT," + // 8: height
                "\"PLACE\" TEXT," + // 9: place
                "\"MARRY\" TEXT," + // 10: marry
                "\"DESCRIP\" TEXT," + // 11: descrip
                "\"ISCHAT\" INTEGER NOT NULL ," + // 12: ischat
                "\"ISVISIBLE\" INTEGER NOT NULL ," + // 13: isvisible
                "\"ISVIP\" INTEGER NOT NULL ," + // 14: isvip
                "\"LAT\" REAL NOT NULL ," + // 15: lat
                "\"LNG\" REAL NOT NULL ," + // 16: lng
                "\"HIDDEN\" INTEGER NOT NULL ," + // 17: hidden
                "\"ISSINCERE\" INTEGER NOT NULL ," + // 18: issincere
                "\"NEWCERT\" INTEGER NOT NULL ," + // 19: newcert
                "\"PRAISE\" INTEGER NOT NULL ," + // 20: praise
                "\"VIDEO\" INTEGER NOT NULL );"); // 21: video
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table does nothing; without it, the statement fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XXDAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XXDao entity) {
        // Clearing first makes every slot skipped below for a null field bind as NULL, instead of
        // keeping a value from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so the database assigns the next AUTOINCREMENT id, such as
        // 1 in an empty table.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uid and cid need no null check because primitives always hold a value; cid, an int,
        // widens to long.
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getCid());
 
        // Each nullable string is bound only when present; otherwise its slot stays NULL, which
        // the TEXT columns accept.
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(6, education);
        }
 
        String vocation = entity.getVocation();
        if (vocation != null) {
            stmt.bindString(7, vocation);
        }
        // Age sits between vocation and height, so its bind index 8 lies inside the run of
        // strings; moving any column shifts every index after it.
        stmt.bindLong(8, entity.getAge());
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(9, height);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(10, place);
        }
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(11, marry);
        }
 
        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(12, descrip);
        }
        // The remaining int flags and counts bind at 13 to 22 in ordinal order, each widened to
        // long.
        stmt.bindLong(13, entity.getIschat());
        stmt.bindLong(14, entity.getIsvisible());
        stmt.bindLong(15, entity.getIsvip());
        // Floats widen to double here: 31.2f is stored as 31.200000762939453, and getFloat in
        // readEntity narrows it back to 31.2f.
        stmt.bindDouble(16, entity.getLat());
        stmt.bindDouble(17, entity.getLng());
        stmt.bindLong(18, entity.getHidden());
        stmt.bindLong(19, entity.getIssincere());
        stmt.bindLong(20, entity.getNewcert());
        stmt.bindLong(21, entity.getPraise());
        stmt.bindLong(22, entity.getVideo());
    }

    /**
     * Binds the same way as the DatabaseStatement overload, but for a plain SQLiteStatement; the
     * indexes must stay identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XXDao entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getCid());
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(6, education);
        }
 
        String vocation = entity.getVocation();
        if (vocation != null) {
            stmt.bindString(7, vocation);
        }
        stmt.bindLong(8, entity.getAge());
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(9, height);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(10, place);
        }
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(11, marry);
        }
 
        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(12, descrip);
        }
        stmt.bindLong(13, entity.getIschat());
        stmt.bindLong(14, entity.getIsvisible());
        stmt.bindLong(15, entity.getIsvip());
        stmt.bindDouble(16, entity.getLat());
        stmt.bindDouble(17, entity.getLng());
        stmt.bindLong(18, entity.getHidden());
        stmt.bindLong(19, entity.getIssincere());
        stmt.bindLong(20, entity.getNewcert());
        stmt.bindLong(21, entity.getPraise());
        stmt.bindLong(22, entity.getVideo());
    }

    /**
     * Reads only the id column at offset, returning null rather than 0 when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public XXDao readEntity(Cursor cursor, int offset) {
        // Strings go through isNull so that a NULL column becomes null; primitive columns are read
        // directly, which the NOT NULL schema allows. With offset 5, id comes from column 5 and
        // video from column 26.
        XXDao entity = new XXDao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getInt(offset + 2), // cid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // face
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // education
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // vocation
            cursor.getInt(offset + 7), // age
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // height
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // place
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // marry
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // descrip
            cursor.getInt(offset + 12), // ischat
            cursor.getInt(offset + 13), // isvisible
            cursor.getInt(offset + 14), // isvip
            cursor.getFloat(offset + 15), // lat
            cursor.getFloat(offset + 16), // lng
            cursor.getInt(offset + 17), // hidden
            cursor.getInt(offset + 18), // issincere
            cursor.getInt(offset + 19), // newcert
            cursor.getInt(offset + 20), // praise
            cursor.getInt(offset + 21) // video
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, XXDao entity, int offset) {
        // Overwrites every persisted field of entity but leaves adsBean as it was, so a reused
        // instance keeps any ad set on it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setCid(cursor.getInt(offset + 2));
        entity.setFace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEducation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAge(cursor.getInt(offset + 7));
        entity.setHeight(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMarry(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescrip(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIschat(cursor.getInt(offset + 12));
        entity.setIsvisible(cursor.getInt(offset + 13));
        entity.setIsvip(cursor.getInt(offset + 14));
        entity.setLat(cursor.getFloat(offset + 15));
        entity.setLng(cursor.getFloat(offset + 16));
        entity.setHidden(cursor.getInt(offset + 17));
        entity.setIssincere(cursor.getInt(offset + 18));
        entity.setNewcert(cursor.getInt(offset + 19));
        entity.setPraise(cursor.getInt(offset + 20));
        entity.setVideo(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(XXDao entity, long rowId) {
        // The entity's id becomes the row id from the insert, such as 1 for the first row of an
        // empty table, so later updates and deletes by key reach this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(XXDao entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(XXDao entity) {
        // True once the entity has an id, whether it came from the database or was set by hand;
        // the entity must not be null, since getId is called on it directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
