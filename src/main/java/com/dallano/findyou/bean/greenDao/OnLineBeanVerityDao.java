/*
 * Maps OnLineBeanVerity objects to and from the ON_LINE_BEAN_VERITY SQLite table for greenDAO,
 * keyed by the long uid. The Properties ordinals, the column order in createTable, the 1-based
 * indexes in both bindValues overloads and the cursor offsets in both readEntity overloads all
 * describe the same 24 columns. So bind index n always pairs with ordinal n-1 and cursor offset
 * n-1, and a column change must touch all of these places together. String fields are nullable
 * TEXT columns that travel as SQL NULL, while every numeric field is NOT NULL and always bound.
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
 * The Long key type is the boxed uid, and getKey, readKey and updateKeyAfterInsert below are how
 * AbstractDao gets it from an entity, a cursor row or an insert result.
 */
public class OnLineBeanVerityDao extends AbstractDao<OnLineBeanVerity, Long> {

    /**
     * The quoted table name in createTable and dropTable repeats this literal instead of using the
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "ON_LINE_BEAN_VERITY";

    /**
     * Properties of entity OnLineBeanVerity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset read by readKey and readEntity and, plus one, the bind
         * index; the true flag marks the primary key, matching UID INTEGER PRIMARY KEY in
         * createTable.
         */
        public final static Property Uid = new Property(0, long.class, "uid", true, "UID");
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property Face = new Property(2, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(3, String.class, "sex", false, "SEX");
        public final static Property Education = new Property(4, String.class, "education", false, "EDUCATION");
        public final static Property Vocation = new Property(5, String.class, "vocation", false, "VOCATION");
        public final static Property Age = new Property(6, int.class, "age", false, "AGE");
        public final static Property Height = new Property(7, String.class, "height", false, "HEIGHT");
        public final static Property Place = new Property(8, String.class, "place", false, "PLACE");
        public final static Property Marry = new Property(9, String.class, "marry", false, "MARRY");
        public final static Property Descrip = new Property(10, String.class, "descrip", false, "DESCRIP");
        public final static Property Greetcontent = new Property(11, String.class, "greetcontent", false, "GREETCONTENT");
        public final static Property Atime = new Property(12, long.class, "atime", false, "ATIME");
        public final static Property Isvisible = new Property(13, int.class, "isvisible", false, "ISVISIBLE");
        public final static Property Isvip = new Property(14, int.class, "isvip", false, "ISVIP");
        /**
         * Lat and Lng are float fields in REAL columns: they are written with bindDouble and read
         * back with getFloat, so a stored value comes back at float precision.
         */
        public final static Property Lat = new Property(15, float.class, "lat", false, "LAT");
        public final static Property Lng = new Property(16, float.class, "lng", false, "LNG");
        public final static Property Hidden = new Property(17, int.class, "hidden", false, "HIDDEN");
        public final static Property Isadd = new Property(18, int.class, "isadd", false, "ISADD");
        public final static Property Issincere = new Property(19, int.class, "issincere", false, "ISSINCERE");
        public final static Property Isnormal = new Property(20, int.class, "isnormal", false, "ISNORMAL");
        public final static Property Fstyle = new Property(21, int.class, "fstyle", false, "FSTYLE");
        public final static Property Praise = new Property(22, int.class, "praise", false, "PRAISE");
        public final static Property Video = new Property(23, int.class, "video", false, "VIDEO");
    }


    /**
     * Builds the DAO from its configuration alone; the second constructor also passes a DaoSession
     * up to AbstractDao.
     */
    public OnLineBeanVerityDao(DaoConfig config) {
        super(config);
    }

    public OnLineBeanVerityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's alias for the rowid, which is why
        // updateKeyAfterInsert can copy the insert rowId into uid. Columns for Java primitives are
        // NOT NULL, and the TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ON_LINE_BEAN_VERITY\" (" +
                "\"UID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: uid
                "\"CID\" INTEGER NOT NULL ," + // 1: cid
                "\"FACE\" TEXT," + // 2: face
                "\"SEX\" TEXT," + // 3: sex
                "\"EDUCATION\" TEXT," + // 4: education
                "\"VOCATION\" TEXT," + // 5: vocation
                "\"AGE\" INTEGER NOT NULL ," + // 6: age
                "\"HEIGHT\" TEXT," + // 7: height
                "\"PLACE\" TEXT," + // 8: place
                "\"MARRY\" TEXT," + // 9: marry
                "\"DESCRIP\" TEXT," + // 10: descrip
                "\"GREETCONTENT\" TEXT," + // 11: greetcontent
                "\"ATIME\" INTEGER NOT NULL ," + // 12: atime
                "\"ISVISIBLE\" INTEGER NOT NULL ," + // 13: isvisible
                "\"ISVIP\" INTEGER NOT NULL ," + // 14: isvip
                "\"LAT\" REAL NOT NULL ," + // 15: lat
                "\"LNG\" REAL NOT NULL ," + // 16: lng
                "\"HIDDEN\" INTEGER NOT NULL ," + // 17: hidden
                "\"ISADD\" INTEGER NOT NULL ," + // 18: isadd
                "\"ISSINCERE\" INTEGER NOT NULL ," + // 19: issincere
                "\"ISNORMAL\" INTEGER NOT NULL ," + // 20: isnormal
                "\"FSTYLE\" INTEGER NOT NULL ," + // 21: fstyle
                "\"PRAISE\" INTEGER NOT NULL ," + // 22: praise
                "\"VIDEO\" INTEGER NOT NULL );"); // 23: video
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; dropping removes every stored row
        // along with the schema.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ON_LINE_BEAN_VERITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OnLineBeanVerity entity) {
        // Resetting all parameters to NULL first matters because the same compiled statement can
        // be bound again for another entity, and a null string field below is skipped rather than
        // bound, so it would otherwise keep the previous entity's value.
        stmt.clearBindings();
        // Index 1 is uid; each following index is one more than the column's ordinal in
        // Properties, up to 24 for video.
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getCid());

        String face = entity.getFace();
        // A null string is left unbound, so the column is written as NULL from clearBindings, and
        // readEntity turns that NULL back into null.
        if (face != null) {
            stmt.bindString(3, face);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(4, sex);
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(5, education);
        }

        String vocation = entity.getVocation();
        if (vocation != null) {
            stmt.bindString(6, vocation);
        }
        // Age is a primitive int and is bound on every call, which the NOT NULL AGE column
        // requires.
        stmt.bindLong(7, entity.getAge());

        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(8, height);
        }

        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(9, place);
        }

        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(10, marry);
        }

        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(11, descrip);
        }

        String greetcontent = entity.getGreetcontent();
        if (greetcontent != null) {
            stmt.bindString(12, greetcontent);
        }
        // Atime is a long bound at index 13 to match ordinal 12; the following int flags are
        // widened to long for bindLong.
        stmt.bindLong(13, entity.getAtime());
        stmt.bindLong(14, entity.getIsvisible());
        stmt.bindLong(15, entity.getIsvip());
        // The float is widened to double for bindDouble; for example a lat of 31.5f is stored
        // exactly as 31.5, while values with no exact float form keep only float precision.
        stmt.bindDouble(16, entity.getLat());
        stmt.bindDouble(17, entity.getLng());
        stmt.bindLong(18, entity.getHidden());
        stmt.bindLong(19, entity.getIsadd());
        stmt.bindLong(20, entity.getIssincere());
        stmt.bindLong(21, entity.getIsnormal());
        stmt.bindLong(22, entity.getFstyle());
        stmt.bindLong(23, entity.getPraise());
        // Index 24 is the last placeholder; the statement needs exactly 24 parameters, one per
        // column.
        stmt.bindLong(24, entity.getVideo());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OnLineBeanVerity entity) {
        // Same binding as the DatabaseStatement overload, index for index, for the Android
        // SQLiteStatement type; any change to one overload must be mirrored in the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getCid());

        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(3, face);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(4, sex);
        }

        String education = entity.getEducation();
        if (education != null) {
            stmt.bindString(5, education);
        }

        String vocation = entity.getVocation();
        if (vocation != null) {
            stmt.bindString(6, vocation);
        }
        stmt.bindLong(7, entity.getAge());

        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(8, height);
        }

        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(9, place);
        }

        String marry = entity.getMarry();
        if (marry != null) {
            stmt.bindString(10, marry);
        }

        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(11, descrip);
        }

        String greetcontent = entity.getGreetcontent();
        if (greetcontent != null) {
            stmt.bindString(12, greetcontent);
        }
        stmt.bindLong(13, entity.getAtime());
        stmt.bindLong(14, entity.getIsvisible());
        stmt.bindLong(15, entity.getIsvip());
        stmt.bindDouble(16, entity.getLat());
        stmt.bindDouble(17, entity.getLng());
        stmt.bindLong(18, entity.getHidden());
        stmt.bindLong(19, entity.getIsadd());
        stmt.bindLong(20, entity.getIssincere());
        stmt.bindLong(21, entity.getIsnormal());
        stmt.bindLong(22, entity.getFstyle());
        stmt.bindLong(23, entity.getPraise());
        stmt.bindLong(24, entity.getVideo());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin within the cursor row, so the key is
        // read at offset + 0, the same position the uid occupies in readEntity.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public OnLineBeanVerity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so offset + k feeds the k-th parameter;
        // strings are null only when the column is SQL NULL, so an empty stored string stays
        // empty.
        OnLineBeanVerity entity = new OnLineBeanVerity(
                cursor.getLong(offset + 0), // uid
                cursor.getInt(offset + 1), // cid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // face
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sex
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // education
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // vocation
                cursor.getInt(offset + 6), // age
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // height
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // place
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // marry
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // descrip
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // greetcontent
                cursor.getLong(offset + 12), // atime
                cursor.getInt(offset + 13), // isvisible
                cursor.getInt(offset + 14), // isvip
                cursor.getFloat(offset + 15), // lat
                cursor.getFloat(offset + 16), // lng
                cursor.getInt(offset + 17), // hidden
                cursor.getInt(offset + 18), // isadd
                cursor.getInt(offset + 19), // issincere
                cursor.getInt(offset + 20), // isnormal
                cursor.getInt(offset + 21), // fstyle
                cursor.getInt(offset + 22), // praise
                cursor.getInt(offset + 23) // video
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, OnLineBeanVerity entity, int offset) {
        // Refills an existing object in place using the same offsets as the constructing overload,
        // overwriting every field including uid.
        entity.setUid(cursor.getLong(offset + 0));
        entity.setCid(cursor.getInt(offset + 1));
        // The isNull check keeps a NULL FACE column as a null field instead of whatever getString
        // returns for NULL.
        entity.setFace(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEducation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.getInt(offset + 6));
        entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlace(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMarry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescrip(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGreetcontent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAtime(cursor.getLong(offset + 12));
        entity.setIsvisible(cursor.getInt(offset + 13));
        entity.setIsvip(cursor.getInt(offset + 14));
        // REAL columns are narrowed to float here, matching the float setters.
        entity.setLat(cursor.getFloat(offset + 15));
        entity.setLng(cursor.getFloat(offset + 16));
        entity.setHidden(cursor.getInt(offset + 17));
        entity.setIsadd(cursor.getInt(offset + 18));
        entity.setIssincere(cursor.getInt(offset + 19));
        entity.setIsnormal(cursor.getInt(offset + 20));
        entity.setFstyle(cursor.getInt(offset + 21));
        entity.setPraise(cursor.getInt(offset + 22));
        entity.setVideo(cursor.getInt(offset + 23));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(OnLineBeanVerity entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the insert rowId is the uid value itself, so inserting
        // an entity with uid 42 yields rowId 42 and the field stays 42.
        entity.setUid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(OnLineBeanVerity entity) {
        // A null entity gives a null key instead of an exception; otherwise the primitive uid is
        // boxed, so a uid of 0 returns 0L, not null.
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(OnLineBeanVerity entity) {
        // Throws on every call whatever the entity holds; with a primitive uid there is no unset
        // state for it to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update operations run for this entity type.
        return true;
    }

}
