/*
 * Maps OnLineBean objects to rows of the ON_LINE_BEAN SQLite table through greenDAO, keyed by the
 * long uid column. createTable builds the table plus an index on kind and atime. The two
 * bindValues overloads write the 27 fields into a prepared statement, and the readEntity methods
 * rebuild them from a cursor. The Properties ordinals, column order, 1-based bind indexes and
 * cursor offsets all describe the same columns in the same order and must change together. After
 * an insert, greenDAO passes the new row id to updateKeyAfterInsert, which copies it into the
 * entity's uid.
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
 * DAO for table "ON_LINE_BEAN".
*/
public class OnLineBeanDao extends AbstractDao<OnLineBean, Long> {

    /**
     * The CREATE and DROP statements below repeat this name as a literal, so the two must stay
     * equal.
     */
    public static final String TABLENAME = "ON_LINE_BEAN";

    /**
     * Properties of entity OnLineBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks uid as the primary key, and it is the only entry here that passes
         * true. readKey, getKey and updateKeyAfterInsert all work on this column.
         */
        public final static Property Uid = new Property(0, long.class, "uid", true, "UID");
        public final static Property Kind = new Property(1, int.class, "kind", false, "KIND");
        public final static Property Atime = new Property(2, long.class, "atime", false, "ATIME");
        public final static Property Cid = new Property(3, int.class, "cid", false, "CID");
        public final static Property Face = new Property(4, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Education = new Property(6, String.class, "education", false, "EDUCATION");
        public final static Property Vocation = new Property(7, String.class, "vocation", false, "VOCATION");
        public final static Property Age = new Property(8, int.class, "age", false, "AGE");
        public final static Property Height = new Property(9, String.class, "height", false, "HEIGHT");
        public final static Property Place = new Property(10, String.class, "place", false, "PLACE");
        public final static Property Marry = new Property(11, String.class, "marry", false, "MARRY");
        public final static Property Descrip = new Property(12, String.class, "descrip", false, "DESCRIP");
        public final static Property Isnew = new Property(13, int.class, "isnew", false, "ISNEW");
        public final static Property Ischat = new Property(14, int.class, "ischat", false, "ISCHAT");
        public final static Property Isvisible = new Property(15, int.class, "isvisible", false, "ISVISIBLE");
        public final static Property Isvip = new Property(16, int.class, "isvip", false, "ISVIP");
        /**
         * Latitude and longitude are float fields stored in REAL columns. They are widened on
         * binding and narrowed on reading.
         */
        public final static Property Lat = new Property(17, float.class, "lat", false, "LAT");
        public final static Property Lng = new Property(18, float.class, "lng", false, "LNG");
        public final static Property Hidden = new Property(19, int.class, "hidden", false, "HIDDEN");
        public final static Property Issincere = new Property(20, int.class, "issincere", false, "ISSINCERE");
        public final static Property Newcert = new Property(21, int.class, "newcert", false, "NEWCERT");
        public final static Property Isnormal = new Property(22, int.class, "isnormal", false, "ISNORMAL");
        public final static Property Fstyle = new Property(23, int.class, "fstyle", false, "FSTYLE");
        public final static Property Ugroup = new Property(24, int.class, "ugroup", false, "UGROUP");
        public final static Property Praise = new Property(25, int.class, "praise", false, "PRAISE");
        public final static Property Video = new Property(26, int.class, "video", false, "VIDEO");
    };


    /**
     * Passes the configuration straight to AbstractDao.
     */
    public OnLineBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the owning DaoSession to AbstractDao.
     */
    public OnLineBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the same "IF NOT EXISTS " prefix goes into both the CREATE
        // TABLE and the CREATE INDEX statement. Calling this again on an existing schema then does
        // nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias for the row id,
        // so an inserted row's id equals its uid. Every other primitive field becomes a NOT NULL
        // column and every String field a nullable TEXT column. The index created next orders rows
        // by KIND ascending, then ATIME descending.
        db.execSQL("CREATE TABLE " + constraint + "\"ON_LINE_BEAN\" (" + //
                "\"UID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: uid
                "\"KIND\" INTEGER NOT NULL ," + // 1: kind
                "\"ATIME\" INTEGER NOT NULL ," + // 2: atime
                "\"CID\" INTEGER NOT NULL ," + // 3: cid
                "\"FACE\" TEXT," + // 4: face
                "\"SEX\" TEXT," + // 5: sex
                "\"EDUCATION\" TEXT," + // 6: education
                "\"VOCATION\" TEXT," + // 7: vocation
                "\"AGE\" INTEGER NOT NULL ," + // 8: age
                "\"HEIGHT\" TEXT," + // 9: height
                "\"PLACE\" TEXT," + // 10: place
                "\"MARRY\" TEXT," + // 11: marry
                "\"DESCRIP\" TEXT," + // 12: descrip
                "\"ISNEW\" INTEGER NOT NULL ," + // 13: isnew
                "\"ISCHAT\" INTEGER NOT NULL ," + // 14: ischat
                "\"ISVISIBLE\" INTEGER NOT NULL ," + // 15: isvisible
                "\"ISVIP\" INTEGER NOT NULL ," + // 16: isvip
                "\"LAT\" REAL NOT NULL ," + // 17: lat
                "\"LNG\" REAL NOT NULL ," + // 18: lng
                "\"HIDDEN\" INTEGER NOT NULL ," + // 19: hidden
                "\"ISSINCERE\" INTEGER NOT NULL ," + // 20: issincere
                "\"NEWCERT\" INTEGER NOT NULL ," + // 21: newcert
                "\"ISNORMAL\" INTEGER NOT NULL ," + // 22: isnormal
                "\"FSTYLE\" INTEGER NOT NULL ," + // 23: fstyle
                "\"UGROUP\" INTEGER NOT NULL ," + // 24: ugroup
                "\"PRAISE\" INTEGER NOT NULL ," + // 25: praise
                "\"VIDEO\" INTEGER NOT NULL );"); // 26: video
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ON_LINE_BEAN_KIND_ATIME_DESC" +
                " ON \"ON_LINE_BEAN\"" +
                " (\"KIND\" ASC,\"ATIME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also removes its indexes, so no separate DROP INDEX is
        // issued for the kind/atime index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ON_LINE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OnLineBean entity) {
        // Clearing first makes a null String field, which is left unbound below, become SQL NULL.
        // Without it, the field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // uid is a primitive long, so it is always bound. The column with ordinal n goes to
        // parameter n + 1, so uid (0) is parameter 1 and video (26) is parameter 27.
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getKind());
        stmt.bindLong(3, entity.getAtime());
        stmt.bindLong(4, entity.getCid());
 
        String face = entity.getFace();
        // A null face is skipped, which stores NULL in its nullable TEXT column. Every String
        // check below follows the same pattern.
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
        stmt.bindLong(14, entity.getIsnew());
        stmt.bindLong(15, entity.getIschat());
        stmt.bindLong(16, entity.getIsvisible());
        stmt.bindLong(17, entity.getIsvip());
        // The float latitude is widened to double for the REAL column. For example, 0.1f is stored
        // as 0.10000000149011612 and comes back as 0.1f when readEntity narrows it with getFloat.
        stmt.bindDouble(18, entity.getLat());
        stmt.bindDouble(19, entity.getLng());
        stmt.bindLong(20, entity.getHidden());
        stmt.bindLong(21, entity.getIssincere());
        stmt.bindLong(22, entity.getNewcert());
        stmt.bindLong(23, entity.getIsnormal());
        stmt.bindLong(24, entity.getFstyle());
        stmt.bindLong(25, entity.getUgroup());
        stmt.bindLong(26, entity.getPraise());
        stmt.bindLong(27, entity.getVideo());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OnLineBean entity) {
        // Binds exactly like the DatabaseStatement overload, but for Android's SQLiteStatement.
        // The two overloads must keep identical indexes.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getKind());
        stmt.bindLong(3, entity.getAtime());
        stmt.bindLong(4, entity.getCid());
 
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
        stmt.bindLong(14, entity.getIsnew());
        stmt.bindLong(15, entity.getIschat());
        stmt.bindLong(16, entity.getIsvisible());
        stmt.bindLong(17, entity.getIsvip());
        stmt.bindDouble(18, entity.getLat());
        stmt.bindDouble(19, entity.getLng());
        stmt.bindLong(20, entity.getHidden());
        stmt.bindLong(21, entity.getIssincere());
        stmt.bindLong(22, entity.getNewcert());
        stmt.bindLong(23, entity.getIsnormal());
        stmt.bindLong(24, entity.getFstyle());
        stmt.bindLong(25, entity.getUgroup());
        stmt.bindLong(26, entity.getPraise());
        stmt.bindLong(27, entity.getVideo());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this entity may be updated.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block in the cursor, returned boxed as a
        // Long.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OnLineBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the OnLineBean constructor's parameter order. With offset 3, uid
        // comes from cursor column 3 and video from column 29. Only String columns are checked
        // with isNull, since the schema declares every other column NOT NULL.
        OnLineBean entity = new OnLineBean( //
            cursor.getLong(offset + 0), // uid
            cursor.getInt(offset + 1), // kind
            cursor.getLong(offset + 2), // atime
            cursor.getInt(offset + 3), // cid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // face
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // education
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vocation
            cursor.getInt(offset + 8), // age
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // height
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // place
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // marry
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // descrip
            cursor.getInt(offset + 13), // isnew
            cursor.getInt(offset + 14), // ischat
            cursor.getInt(offset + 15), // isvisible
            cursor.getInt(offset + 16), // isvip
            cursor.getFloat(offset + 17), // lat
            cursor.getFloat(offset + 18), // lng
            cursor.getInt(offset + 19), // hidden
            cursor.getInt(offset + 20), // issincere
            cursor.getInt(offset + 21), // newcert
            cursor.getInt(offset + 22), // isnormal
            cursor.getInt(offset + 23), // fstyle
            cursor.getInt(offset + 24), // ugroup
            cursor.getInt(offset + 25), // praise
            cursor.getInt(offset + 26) // video
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OnLineBean entity, int offset) {
        // Fills an existing OnLineBean instead of creating one, using the same column order and
        // offset as the constructor version above.
        entity.setUid(cursor.getLong(offset + 0));
        entity.setKind(cursor.getInt(offset + 1));
        entity.setAtime(cursor.getLong(offset + 2));
        entity.setCid(cursor.getInt(offset + 3));
        entity.setFace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEducation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAge(cursor.getInt(offset + 8));
        entity.setHeight(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlace(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMarry(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDescrip(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsnew(cursor.getInt(offset + 13));
        entity.setIschat(cursor.getInt(offset + 14));
        entity.setIsvisible(cursor.getInt(offset + 15));
        entity.setIsvip(cursor.getInt(offset + 16));
        // getFloat narrows the stored REAL back to float, so a float that was widened by
        // bindDouble comes back unchanged.
        entity.setLat(cursor.getFloat(offset + 17));
        entity.setLng(cursor.getFloat(offset + 18));
        entity.setHidden(cursor.getInt(offset + 19));
        entity.setIssincere(cursor.getInt(offset + 20));
        entity.setNewcert(cursor.getInt(offset + 21));
        entity.setIsnormal(cursor.getInt(offset + 22));
        entity.setFstyle(cursor.getInt(offset + 23));
        entity.setUgroup(cursor.getInt(offset + 24));
        entity.setPraise(cursor.getInt(offset + 25));
        entity.setVideo(cursor.getInt(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OnLineBean entity, long rowId) {
        // Copies the SQLite row id into uid. Because UID is the row-id alias, the two are the same
        // value: an insert that produced row id 42 leaves the entity with uid 42.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OnLineBean entity) {
        // A null entity yields a null key. Otherwise the primitive uid is boxed, so a non-null
        // entity never returns null here.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OnLineBean entity) {
        // Every call throws UnsupportedOperationException, so no code can use this method to test
        // whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
