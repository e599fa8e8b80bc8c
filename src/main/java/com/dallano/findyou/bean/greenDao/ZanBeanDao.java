/*
 * Maps ZanBean objects to and from rows of the ZAN_BEAN SQLite table for greenDAO's AbstractDao
 * base class, which calls the hooks here during inserts, updates and queries. createTable and
 * dropTable manage the schema, and the two bindValues overloads copy an entity's 25 fields into
 * statement parameters 1 to 25. The readEntity methods copy cursor columns offset+0 to offset+24
 * back into an object, and updateKeyAfterInsert stores the SQLite row id as the entity id. The
 * Properties ordinals, the CREATE TABLE column order, the bind positions and the cursor indices
 * all follow one column order, so a change to one must be made in all of them.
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
 * DAO for table "ZAN_BEAN".
*/
public class ZanBeanDao extends AbstractDao<ZanBean, Long> {

    /**
     * Table name used by the base class; it must equal the quoted name in the CREATE and DROP
     * statements below.
     */
    public static final String TABLENAME = "ZAN_BEAN";

    /**
     * Properties of entity ZanBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, so Id at 0 is read at cursor
         * offset+0 and bound at parameter 1, because SQLite bind positions start at 1. The true
         * flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Cid = new Property(2, int.class, "cid", false, "CID");
        public final static Property Kind = new Property(3, int.class, "kind", false, "KIND");
        /**
         * String properties map to TEXT columns without NOT NULL and may hold null, while the
         * primitive properties map to NOT NULL columns.
         */
        public final static Property Face = new Property(4, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Education = new Property(6, String.class, "education", false, "EDUCATION");
        public final static Property Vocation = new Property(7, String.class, "vocation", false, "VOCATION");
        public final static Property Age = new Property(8, int.class, "age", false, "AGE");
        public final static Property Height = new Property(9, String.class, "height", false, "HEIGHT");
        public final static Property Place = new Property(10, String.class, "place", false, "PLACE");
        public final static Property Marry = new Property(11, String.class, "marry", false, "MARRY");
        public final static Property Descrip = new Property(12, String.class, "descrip", false, "DESCRIP");
        public final static Property Ischat = new Property(13, int.class, "ischat", false, "ISCHAT");
        public final static Property Atime = new Property(14, long.class, "atime", false, "ATIME");
        public final static Property Isvisible = new Property(15, int.class, "isvisible", false, "ISVISIBLE");
        /**
         * The float coordinates are stored in REAL columns, bound with bindDouble and read back
         * with getFloat. A float widened to double and narrowed again comes back unchanged.
         */
        public final static Property Lat = new Property(16, float.class, "lat", false, "LAT");
        public final static Property Lng = new Property(17, float.class, "lng", false, "LNG");
        public final static Property Hidden = new Property(18, int.class, "hidden", false, "HIDDEN");
        public final static Property Issincere = new Property(19, int.class, "issincere", false, "ISSINCERE");
        public final static Property Newcert = new Property(20, int.class, "newcert", false, "NEWCERT");
        public final static Property Isnormal = new Property(21, int.class, "isnormal", false, "ISNORMAL");
        public final static Property Fstyle = new Property(22, int.class, "fstyle", false, "FSTYLE");
        public final static Property Ugroup = new Property(23, int.class, "ugroup", false, "UGROUP");
        public final static Property Praise = new Property(24, int.class, "praise", false, "PRAISE");
    }


    /**
     * Builds a DAO from the config alone, without a DaoSession.
     */
    public ZanBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds a DAO that also holds the DaoSession it belongs to.
     */
    public ZanBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // when the table already exists does not raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, so in SQLite it is the rowid itself; that is why the
        // rowId passed to updateKeyAfterInsert equals the stored ID.
        db.execSQL("CREATE TABLE " + constraint + "\"ZAN_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"CID\" INTEGER NOT NULL ," + // 2: cid
                "\"KIND\" INTEGER NOT NULL ," + // 3: kind
                "\"FACE\" TEXT," + // 4: face
                "\"SEX\" TEXT," + // 5: sex
                "\"EDUCATION\" TEXT," + // 6: education
                "\"VOCATION\" TEXT," + // 7: vocation
                "\"AGE\" INTEGER NOT NULL ," + // 8: age
                "\"HEIGHT\" TEXT," + // 9: height
                "\"PLACE\" TEXT," + // 10: place
                "\"MARRY\" TEXT," + // 11: marry
                "\"DESCRIP\" TEXT," + // 12: descrip
                "\"ISCHAT\" INTEGER NOT NULL ," + // 13: ischat
                "\"ATIME\" INTEGER NOT NULL ," + // 14: atime
                "\"ISVISIBLE\" INTEGER NOT NULL ," + // 15: isvisible
                "\"LAT\" REAL NOT NULL ," + // 16: lat
                "\"LNG\" REAL NOT NULL ," + // 17: lng
                "\"HIDDEN\" INTEGER NOT NULL ," + // 18: hidden
                "\"ISSINCERE\" INTEGER NOT NULL ," + // 19: issincere
                "\"NEWCERT\" INTEGER NOT NULL ," + // 20: newcert
                "\"ISNORMAL\" INTEGER NOT NULL ," + // 21: isnormal
                "\"FSTYLE\" INTEGER NOT NULL ," + // 22: fstyle
                "\"UGROUP\" INTEGER NOT NULL ," + // 23: ugroup
                "\"PRAISE\" INTEGER NOT NULL );"); // 24: praise
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that does not exist does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZAN_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ZanBean entity) {
        // Clearing first matters because the statement is reused: a null string field skips its
        // bind below and must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
        // The id is bound explicitly at position 1, so an insert writes the entity's own id into
        // the ID column.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getCid());
        stmt.bindLong(4, entity.getKind());
 
        // A null field leaves its parameter unbound, so SQL NULL is written; for example, face ==
        // null leaves parameter 5 empty and the FACE column becomes NULL.
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(5, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(7, education);
        }
 
        String vocation = entity.getVocation();
        if (vocation != null) {
            stmt.bindString(8, vocation);
        }
        // Int fields such as age are widened to long for bindLong, and NOT NULL holds because
        // primitives cannot be null.
        stmt.bindLong(9, entity.getAge());
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(10, height);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(11, place);
        }
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(12, marry);
        }
 
        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(13, descrip);
        }
        stmt.bindLong(14, entity.getIschat());
        stmt.bindLong(15, entity.getAtime());
        stmt.bindLong(16, entity.getIsvisible());
        // The float latitude is widened to double here and narrowed back by getFloat in
        // readEntity.
        stmt.bindDouble(17, entity.getLat());
        stmt.bindDouble(18, entity.getLng());
        stmt.bindLong(19, entity.getHidden());
        stmt.bindLong(20, entity.getIssincere());
        stmt.bindLong(21, entity.getNewcert());
        stmt.bindLong(22, entity.getIsnormal());
        stmt.bindLong(23, entity.getFstyle());
        stmt.bindLong(24, entity.getUgroup());
        stmt.bindLong(25, entity.getPraise());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ZanBean entity) {
        // Same mapping for Android's SQLiteStatement, which the base class may use in place of
        // DatabaseStatement; both overloads must stay identical in order and null handling.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getCid());
        stmt.bindLong(4, entity.getKind());
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(5, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(7, education);
        }
 
        String vocation = entity.getVocation();
        if (vocation != null) {
            stmt.bindString(8, vocation);
        }
        stmt.bindLong(9, entity.getAge());
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(10, height);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(11, place);
        }
 
        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(12, marry);
        }
 
        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(13, descrip);
        }
        stmt.bindLong(14, entity.getIschat());
        stmt.bindLong(15, entity.getAtime());
        stmt.bindLong(16, entity.getIsvisible());
        stmt.bindDouble(17, entity.getLat());
        stmt.bindDouble(18, entity.getLng());
        stmt.bindLong(19, entity.getHidden());
        stmt.bindLong(20, entity.getIssincere());
        stmt.bindLong(21, entity.getNewcert());
        stmt.bindLong(22, entity.getIsnormal());
        stmt.bindLong(23, entity.getFstyle());
        stmt.bindLong(24, entity.getUgroup());
        stmt.bindLong(25, entity.getPraise());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. The offset lets the base class read an
        // entity whose columns start partway through a wider cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZanBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order exactly. With offset 3, for example, face
        // is read from cursor column 7 and praise from column 27.
        ZanBean entity = new ZanBean( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getInt(offset + 2), // cid
            cursor.getInt(offset + 3), // kind
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // face
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // education
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vocation
            cursor.getInt(offset + 8), // age
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // height
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // place
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // marry
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // descrip
            cursor.getInt(offset + 13), // ischat
            cursor.getLong(offset + 14), // atime
            cursor.getInt(offset + 15), // isvisible
            cursor.getFloat(offset + 16), // lat
            cursor.getFloat(offset + 17), // lng
            cursor.getInt(offset + 18), // hidden
            cursor.getInt(offset + 19), // issincere
            cursor.getInt(offset + 20), // newcert
            cursor.getInt(offset + 21), // isnormal
            cursor.getInt(offset + 22), // fstyle
            cursor.getInt(offset + 23), // ugroup
            cursor.getInt(offset + 24) // praise
        );
        // Returns a new instance each time; the overload below fills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZanBean entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column mapping
        // as the constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setCid(cursor.getInt(offset + 2));
        entity.setKind(cursor.getInt(offset + 3));
        // A NULL in a nullable TEXT column becomes a Java null, mirroring how bindValues writes
        // null strings.
        entity.setFace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEducation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Primitive columns are read without a null check, since the schema declares them NOT
        // NULL.
        entity.setAge(cursor.getInt(offset + 8));
        entity.setHeight(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlace(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMarry(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDescrip(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIschat(cursor.getInt(offset + 13));
        entity.setAtime(cursor.getLong(offset + 14));
        entity.setIsvisible(cursor.getInt(offset + 15));
        entity.setLat(cursor.getFloat(offset + 16));
        entity.setLng(cursor.getFloat(offset + 17));
        entity.setHidden(cursor.getInt(offset + 18));
        entity.setIssincere(cursor.getInt(offset + 19));
        entity.setNewcert(cursor.getInt(offset + 20));
        entity.setIsnormal(cursor.getInt(offset + 21));
        entity.setFstyle(cursor.getInt(offset + 22));
        entity.setUgroup(cursor.getInt(offset + 23));
        entity.setPraise(cursor.getInt(offset + 24));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ZanBean entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key. For
        // example, an insert that yields row 42 leaves getId() equal to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZanBean entity) {
        // A null entity yields a null key rather than an exception; otherwise the id is returned
        // boxed as a Long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ZanBean entity) {
        // Every call throws, so for this entity callers have to obtain the key through getKey
        // instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that entities of this type can be updated in place.
        return true;
    }
    
}
